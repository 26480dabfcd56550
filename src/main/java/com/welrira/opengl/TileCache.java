/*
 * Manages per-location cache entries whose tile contents are loaded and built on a background
 * executor, then published on the GL thread. reloadRoutes asks a loader for each route section's
 * data on every even zoom level and stores it as level buckets. applyUpdate later takes a tile's
 * data out of its bucket, builds content through the subclass's buildEntry and hands it to
 * storeEntry. Generation stamps from each entry discard builds that finish after the entry was
 * invalidated.
 */
package com.welrira.opengl;

import com.welrira.datamodel.aggregate.model.LevelBucket;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.logging.DebugLog;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

abstract class TileCache<S, T extends TileContent> {

	interface RequestSource {
		List<NetLocation> getPoints();
		RouteDefinition getFocus();
		List<RouteSection> getRoutes();
	}

	protected interface EntryLoader<R extends RouteSection, S> {
		LevelBucket<S> load(R requestSource, byte clearLevel, boolean all);
	}

	private final RequestSource source;
	private final EntryRegistry<S, T> cache;
	final GlHandler context;
	private final ExecutorService executor;

	public final void updateCache(List<NetLocation> newKeys) {
		// Keeps only the entries whose keys appear in the new location list and freezes the result
		// as the map that the other methods iterate.
		cache.tapQuery = EntryRegistry.freeze(cache.retainKeys(EntryRegistry.toKeyMap(newKeys, new HashMap<>())));
	}

	TileCache(RequestSource requestLocation, GlHandler glHandler, ExecutorService executor) {
		this.source = requestLocation;
		this.context = glHandler;
		this.executor = executor;
		this.cache = new EntryRegistry<S, T>();
	}

	final void init() {
		for(CacheEntry<S, T> entry : this.cache.tapQuery.values()) {
			entry.forget();
		}
	}

	final void refresh(boolean removeFirstSectionObjects) {
		this.reloadRoutes(removeFirstSectionObjects);
		this.activateAll();
	}

	final void reloadRoutes(boolean removeFirstSectionObjects) {
		List<RouteSection> requestSources = source.getRoutes();
		for(RouteSection source : requestSources) {
			final CacheEntry<S, T> entry = this.cache.entryFor(source.profile);

			final RouteDefinition focus = this.source.getFocus();
			// The section matching the focused route's profile is loaded with the navigation
			// loader, using the focus itself as the request.
			final EntryLoader<?, S> loader = focus != null && focus.profile.equals(source.profile)
					? getNavigationLoader()
					: getRouteLoader();

			final RouteSection request = focus != null && focus.profile.equals(source.profile) ? focus : source;

			// Invalidating returns a stamp that each load below passes to setBucket along with its
			// bucket.
			final long select = entry.invalidate();
			if(source != null) {
				final boolean first = removeFirstSectionObjects && source.getSectionIndex() == 1;
				// Loads levels 16, 14, ..., 2, which is eight tasks per section; the flag for
				// removing first-section objects applies only to section index 1.
				for(byte level = 16; level > 1; level -= 2) {
					final byte loadLevel = level;
					try {
						executor.submit(new Runnable() {
							@Override
							@SuppressWarnings("unchecked")
							public final void run() {
								LevelBucket<S> bucket = ((EntryLoader<RouteSection, S>) loader).load(request, loadLevel, first);
								entry.setBucket(loadLevel, bucket, select);
							}
						});
					} catch (RejectedExecutionException e) {
						DebugLog.report();
						// A rejected submit ends the level loop for this section only, and the
						// remaining sections are still tried.
						break;
					}
				}
			}
		}
	}

	final void shutdown() {
		executor.shutdownNow();
		for(CacheEntry<S, T> entry : this.cache.tapQuery.values()) {
			entry.invalidate();
		}
	}

	final void activateAll() {
		for(CacheEntry<S, T> entry : this.cache.tapQuery.values()) {
			entry.activate();
		}
	}

	final void deactivateAll() {
		for(CacheEntry<S, T> entry : this.cache.tapQuery.values()) {
			entry.deactivate();
		}
	}

	protected abstract EntryLoader<RouteDefinition, S> getNavigationLoader();
	protected abstract EntryLoader<RouteSection, S> getRouteLoader();

	protected abstract T buildEntry(TileIdentifier tileId, MapSpace p, IconAtlas drawState, S data);
	protected abstract void storeEntry(RouteDataBuffers target, T obj);

	// Builds the entry in the background and publishes it on the GL side unless the entry was invalidated meanwhile.
	private boolean submitEntry(final CacheEntry<S, T> entry, final TileIdentifier tileId, final MapSpace p, final IconAtlas drawState, final S data, final RendererCallbacks dispatcher) {
		final long generation = entry.generation.get();
		try {
			executor.submit(new Runnable() {
				@Override
				public final void run() {
					// The generation is checked on the worker before building and again on the GL
					// thread before attaching, so an invalidation during either step drops the
					// result.
					if(entry.generation.get() == generation) {
						final T result = TileCache.this.buildEntry(tileId, p, drawState, data);
						dispatcher.queueEvent(new Runnable() {
							@Override
							public final void run() {
								CacheEntry<S, T> _entry = entry;
								long _generation = generation;
								TileIdentifier _tileId = tileId;
								T _result = result;

								GlHandler ctx = TileCache.this.context;
								if(_entry.generation.get() == _generation) {
									_result.attach(ctx);
									_entry.put(_tileId, _result);
								}
							}
						});
					}
				}
			});

			return true;
		} catch (RejectedExecutionException e) {
			return false;
		}
	}

	final void applyUpdate(MapTile tile, double scale, final RendererCallbacks dispatcher, final MapSpace p, final IconAtlas drawState) {
		TileIdentifier id = tile.tileId;
		TileUniforms ts = tile.renderState;
		for(NetLocation location : source.getPoints()) {
			CacheEntry<S, T> entry = this.cache.entryFor(location);

			LevelBucket<S> bucket = entry.bucketFor(id.level);
			S data = bucket != null
					? bucket.entries.remove(id)
					: null;
			if(data != null) {
				if(!submitEntry(entry, id, p, drawState, data, dispatcher)) {
					// On rejection the remaining locations are skipped, including their storeEntry
					// calls.
					break;
				}
			}
			T result = entry.contents.get(id);
			if(result != null) {
				result.update(scale, ts);
			}
			// Runs even when no content has been built yet, so storeEntry may receive null.
			storeEntry(tile.layerFor(location), result);
		}
	}
}

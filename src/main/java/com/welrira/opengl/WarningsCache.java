/*
 * Specializes the tile cache for route warnings, running on one named worker thread. Section loads
 * read the section's attribute list, while navigation loads merge the primary and secondary
 * warning lists held in fields. Each built tile content is a render batch of the tile's warning
 * objects, stored into the warnings slot of the target buffers.
 */
package com.welrira.opengl;

import com.welrira.datamodel.aggregate.BucketedWarnings;
import com.welrira.datamodel.aggregate.model.LevelBucket;
import com.welrira.datamodel.aggregate.model.TileWarnings;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.net.protocol.objects.CompactObjectList;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.net.protocol.objects.WarningListHolder;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteSection;
import com.welrira.utils.ThreadFactories;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Executors;

final class WarningsCache extends TileCache<TileWarnings, TileContent> {

	private final EntryLoader<RouteDefinition, TileWarnings> navigationLoader = new EntryLoader<RouteDefinition, TileWarnings>() {
		@Override
		public final LevelBucket<TileWarnings> load(RouteDefinition requestSource, byte level, boolean isFirst) {
			// Primary warnings are skipped when there is no route definition, and primary warnings
			// come before secondary. With no warnings at all no bucket is produced; for example, 2
			// primary plus 0 secondary give one bucket built from 2.
			Collection<Warning> one = requestSource == null
					? null 
					: (Collection<Warning>) CompactObjectList.get(primaryWarnings);
			Collection<Warning> two = (Collection<Warning>) CompactObjectList.get(secondaryWarnings);
			int total = 0;
			if (one != null) {
				total += one.size();
			}
			if (two != null) {
				total += two.size();
			}
			if (total > 0) {
				Collection<Warning> allWarnings = new ArrayList<Warning>(total);
				if (one != null) {
					allWarnings.addAll(one);
				}
				if (two != null) {
					allWarnings.addAll(two);
				}
				return createBundle(level, allWarnings);
			}
			return null;
		}
	};


	private final EntryLoader<RouteSection, TileWarnings> routeLoader =
			new EntryLoader<RouteSection, TileWarnings>() {

				@Override
                public final LevelBucket<TileWarnings> load(RouteSection requestSource, byte level, boolean isFirst) {
                    return createBundle(level, (Collection<Warning>) CompactObjectList.get(requestSource.sectionAttributes));
                }
            };
    WarningListHolder primaryWarnings;
    WarningListHolder secondaryWarnings;

    WarningsCache(RequestSource requestPoints, GlHandler glHandler) {
		super(requestPoints, glHandler, Executors.newSingleThreadExecutor(ThreadFactories.named("WarningsCache", 4)));
	}

	static boolean warningsDiffer(WarningListHolder oldWarnings, WarningListHolder newWarnings) {
		// The same reference, including both null, means no difference, and exactly one null means
		// a difference; otherwise the digests are compared with equals.
		return oldWarnings != newWarnings && (oldWarnings == null || newWarnings == null || !oldWarnings.digest.equals(newWarnings.digest));
	}

	@Override
	protected final EntryLoader<RouteDefinition, TileWarnings> getNavigationLoader() {
		return this.navigationLoader;
	}

	@Override
	protected final EntryLoader<RouteSection, TileWarnings> getRouteLoader() {
		return this.routeLoader;
	}

	@Override
	protected final TileContent buildEntry(TileIdentifier tile, MapSpace tileSpace, IconAtlas context,
			TileWarnings data) {
		// Builds a batch from the tile's warning objects only, and createFromObjects leaves out
		// warnings without a resolvable icon region.
		return new TileContent(RenderBatch.createFromObjects(tile, data.objects, tileSpace));
	}

    @Override
	protected final void storeEntry(RouteDataBuffers rdb, TileContent entry) {
		rdb.warnings = entry;
	}

	/**
	 * A null list yields no bucket, which the loaders return unchanged.
	 */
	protected static BucketedWarnings createBundle(byte level, Collection<Warning> values) {
		if(values != null) {
			return new BucketedWarnings(level, values);
		}
		return null;
	}
}

/*
 * Holds one map tile's loaded layers together with its per-frame GPU state. setData attaches a new
 * layer set, releasing the previous one, and starts a fade-in the first time a tile gets data.
 * release detaches everything and empties the tile queue. Each frame, update advances the fade,
 * recomputes the model matrix for the camera, re-sorts labels and shields, and updates two
 * batches; drawRoads, drawLabels and drawShields then read that state. compareOrder sorts tiles by
 * the translation copied from the model matrix, and collectInto rebuilds marker and highlight
 * batches from an ObjectCache.
 */
package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.datamodel.TileRequest;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.numeric.BracketState;
import com.welrira.numeric.Clock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MapTile implements TileRequest, Comparable {
	public final TileIdentifier tileId;

	/**
	 * True from construction until setData runs; TileLoader also sets it once its refresh filter
	 * accepts the tile, and starts a load for any pending tile.
	 */
	boolean pending;
	/**
	 * The last column of the model matrix, copied in update and read by compareOrder.
	 */
	private final float[] position;
	private MapLayerSet data;

	final ScaledPointUniforms renderState;
	final TileLayers queues;
	/**
	 * Set by each update call; it chooses the reversed or the forward batch for drawing and
	 * updating.
	 */
	private boolean reversed;
	/**
	 * Non-null only while the first-load fade-in runs; update drops it once the timer reports it
	 * has finished.
	 */
	private BracketState fadeTimer;
	/**
	 * What the tile draws of each route shown; rebuilt every frame from the routes' ids.
	 */
	Map<NetLocation, RouteDataBuffers> routeEntries = new HashMap<NetLocation, RouteDataBuffers>();

	interface Selector {
		RenderBatch select(MapTile tile);
	}

	/**
	 * Follows the tile's reversed flag, so the batch it returns can change with every update.
	 */
	static final Selector primarySelector = new Selector() {
		@Override
		public final RenderBatch select(MapTile tile) {
			return tile.selectQueue();
		}
	};

	static final Selector secondarySelector = new Selector() {
		@Override
		public final RenderBatch select(MapTile tile) {
			return tile.queues.secondaryBatch;
		}
	};

	public MapTile(TileIdentifier tileId) {
		this.tileId = tileId;
		position = new float[4];
		renderState = new ScaledPointUniforms();
		queues = new TileLayers();
		pending = true;
	}

	private RenderBatch selectQueue() {
		return reversed ? queues.reversedBatch : queues.forwardBatch;
	}

	/**
	 * Uploads every marker buffer; drawRoads then draws the first two, so a layer set needs at
	 * least two.
	 */
	public final void prepareRoads() {
		final MapLayerSet data = this.data;
		if (data != null) {
			for (GlVertexBuffer marker : data.markers) {
				marker.upload();
			}
		}
	}

	public final void drawRoads() {
		final MapLayerSet data = this.data;
		if (data != null) {
			final TileShader shader = data.options.getTileShader();
			shader.use();
			shader.setMatrix(renderState);
			// The first buffer is drawn flat and untextured with zero width, the second textured
			// at the road width taken from the current uniforms.
			shader.setWidth(0.0f);
			shader.setTextured(false);
			data.markers[0].draw(shader.attributes, GLES20.GL_TRIANGLES);
			shader.setWidth(renderState.getRoadWidth());
			shader.setTextured(true);
			data.markers[1].draw(shader.attributes, GLES20.GL_TRIANGLES);
		}
	}

	/**
	 * Creates and stores an empty entry on first use, so repeated calls for one route share the
	 * same entry.
	 */
	final RouteDataBuffers layerFor(NetLocation routeId) {
		RouteDataBuffers layer = routeEntries.get(routeId);
		if (layer == null) {
			layer = new RouteDataBuffers();
			routeEntries.put(routeId, layer);
		}
		return layer;
	}

	/**
	 * Puts each route id into the map, without entries yet.
	 */
	static Map<NetLocation, RouteDataBuffers> mapRoutes(List<NetLocation> routeIds, Map<NetLocation, RouteDataBuffers> routes) {
		for (NetLocation id : routeIds) {
			// Null placeholders: collectRouteData replaces every value, and a route id listed
			// twice yields one key.
			routes.put(id, null);
		}
		return routes;
	}

	/**
	 * Gives each route of the map this tile's entry for it, a new one for a route the tile has
	 * none of; the entries of routes not in the map are left out.
	 */
	final Map<NetLocation, RouteDataBuffers> collectRouteData(Map<NetLocation, RouteDataBuffers> routes) {
		for (Map.Entry<NetLocation, RouteDataBuffers> route : routes.entrySet()) {
			RouteDataBuffers entry = routeEntries.get(route.getKey());
			// A route that this tile lacks gets a fresh entry that is not stored in routeEntries,
			// so a later layerFor call still creates its own.
			route.setValue(entry != null ? entry : new RouteDataBuffers());
		}
		return routes;
	}

	/**
	 * Drops the entries that hold nothing to draw; layerFor makes them again when needed.
	 */
	static Map<NetLocation, RouteDataBuffers> pack(Map<NetLocation, RouteDataBuffers> entries) {
		Iterator<RouteDataBuffers> i = entries.values().iterator();
		while (i.hasNext()) {
			RouteDataBuffers entry = i.next();
			// An entry with data, markers and warnings all null draws nothing; removing it through
			// the iterator keeps the iteration valid.
			if (entry.data == null && entry.markers == null && entry.warnings == null) {
				i.remove();
			}
		}
		return entries;
	}

	@Override
	public final int compareTo(Object another) {
		// Any argument other than a MapTile fails with ClassCastException.
		return compareOrder((MapTile) another);
	}

	public final void forEachFeature(ShapeVisitor<TextLine> callback) {
		final MapLayerSet data = this.data;
		// Visits the route lines first, then the texts; a tile without data visits nothing.
		if (data != null) {
			for (TextLine line : data.routes) {
				callback.visit(line);
			}
			for (TexturedQuadMesh text : data.texts) {
				callback.visit(text);
			}
		}
	}

	public final <T extends GlShape> void forEachOfType(Class<T> cls, ShapeVisitor<T> callback) {
		selectQueue().forEachOfType(cls, callback);
		queues.secondaryBatch.forEachOfType(cls, callback);
	}

	public final void drawLabels(float radius, ZoomScale zoom) {
		final MapLayerSet data = this.data;
		if (data != null && data.routes.length > 0) {
			final float thinness = zoom.radius;
			final float sw = zoom.ratio * radius;
			final float size = zoom.size;

			// Example: ratio 2 and radius 3 give sw 6; with zoom.radius 1.5 the primary width is 6
			// × (1 − 0.1875) = 4.875 and the secondary width 6 × 0.5 = 3.
			final float primary = sw * (1 - thinness / 8);
			final float secondary = sw * (1 - thinness / 3);

			final LabelShader shader = data.options.getLabelShader();
			shader.applyMatrix(data.source);

			for (TextLine line : data.routes) {
				if (line instanceof TexturedQuadMesh) {
					// routes must not contain a TexturedQuadMesh; those are drawn from texts by
					// drawShields.
					throw new IllegalArgumentException();
				}
				if (line.isVisible()) {
					// Lines whose getLength is 1 get the wider primary stroke, all others the
					// secondary one.
					final float strokeWidth = line.getLength() == 1 ? primary : secondary;
					line.draw(shader, strokeWidth, size, 1.0f);
				}
			}
		}
	}

	public final void drawShields(float radius, ZoomScale zoom) {
		final MapLayerSet data = this.data;
		if (data != null) {
			if (data.texts.length > 0) {
				final float factor = zoom.radius;
				final float sw = zoom.ratio * radius;
				final LabelShader shader = data.options.getLabelShader();
				shader.applyMatrix(data.source);

				final float size = zoom.size;

				// With sw 6 and zoom.radius 1.5 the shield stroke is 6 × (1 − 0.375) = 3.75,
				// between the two label widths.
				final float strokeWidth = sw * (1 - factor / 4);
				for (TexturedQuadMesh text : data.texts) {
					if (text.isVisible()) {
						text.draw(shader, strokeWidth, size, 1.0f);
					}
				}
			}
		}
	}

	/**
	 * Draws the shapes of the selected buffer's kind and records them in the drawn buffer.
	 */
	final void drawOverlayLabels(Selector selector, int iconSize, LabelBuffer selected, LabelBuffer drawn, ZoomScale zoom, LabelShader shader) {
		// Both buffers are wrapped as OverlayPass, one choosing which shapes to draw and one
		// taking what was drawn.
		render(selector, iconSize, new OverlayPass(selected), new OverlayPass(drawn), zoom, shader);
	}

	final void render(
			Selector selector,
			int tileId,
			ShapeSelector occluder,
			ShapeConsumer comparator,
			ZoomScale highlightSink,
			LabelShader renderOptions) {
		// Always renders at opacity 1.0 with this tile's uniforms.
		selector.select(this).render(tileId, occluder, comparator, highlightSink, renderOptions, renderState, 1.0f);
	}

	final void drawOverlayIcons(Selector selector, int iconSize, LabelBuffer selected, LabelBuffer drawn, ZoomScale zoom, LabelShader shader) {
		// Takes the same path as drawOverlayLabels; the two differ only in what the caller passes.
		drawOverlayLabels(selector, iconSize, selected, drawn, zoom, shader);
	}

	@Override
	public final long getVersion() {
		// Zero without data, so any positive request version counts as newer in TileLoader.
		return data != null ? data.id : 0;
	}

	final boolean hasData() {
		return data != null;
	}

	final void collectInto(ObjectCache cache, TileLayers.LayerUpdate target) {

		TileIdentifier key = this.tileId;
		// A tile whose key is missing from the buckets gets its batch cleared; a key mapped to
		// null gets an empty batch instead.
		if (!cache.buckets.containsKey(key)) {
			target.clearBatch();
			return;
		}

		// Rebuilds only when the key was touched since the last collection or the update forces
		// it; removing the key makes the next call skip it.
		if (cache.touchedKeys.contains(key) || target.forceRebuild) {
			cache.touchedKeys.remove(key);

			ObjectCache.Bucket bucket = cache.buckets.get(key);
			RenderBatch batch;

			if (bucket != null) {
				IconAtlas drawables = cache.glContext;
				MapSpace mapSpace = cache.mapSpace;
				batch = RenderBatch.createWithRoutes(key, bucket.objects, mapSpace, bucket.routes, drawables);
			} else {
				batch = RenderBatch.empty();
			}

			target.setBatch(batch);
		}
	}

	public final MapLayerSet setData(MapLayerSet data) {
		// Read before release, which sets data to null.
		final boolean alive = hasData();
		release();

		// The new tiles are prepared before queues.setTiles hands them to the queue.
		data.tiles.prepare();

		for (TextLine line : data.routes) {
			line.attach();
		}
		for (TexturedQuadMesh text : data.texts) {
			text.attach();
		}

		this.data = data;

		queues.setTiles(data.tiles);
		this.pending = false;

		// A tile loaded for the first time fades in.
		if (!alive) {
			fadeTimer = new BracketState();
			fadeTimer.moveTo(Clock.now(), 0.5D);
		}
		return this.data;
	}

	final void release() {
		// Layers are released only when data exists, but data and the queue tiles are always
		// reset, so a repeated call only resets the queue again.
		if (data != null) {
			for (GlVertexBuffer marker : data.markers) {
				marker.release();
			}
			data.tiles.finish();
			for (TexturedQuadMesh text : data.texts) {
				text.detach();
			}
			for (TextLine content : data.routes) {
				content.detach();
			}
		}
		data = null;
		queues.setTiles(RenderBatch.empty());
	}

	public final void update(Camera camera, double time, boolean reversed) {
		this.reversed = reversed;

		// Without a running fade the tile draws at full scale 1.
		float scale = 1;
		if (fadeTimer != null) {
			final boolean live = fadeTimer.update(time);
			scale = (float) fadeTimer.value;
			if (!live) {
				fadeTimer = null;
			}
		}

		renderState.scale = scale;
		final double lon = tileId.getLon();
		final double lat = tileId.getLat();
		final float[] pos = this.position;
		// The uniforms must be updated before the matrix is read below.
		renderState.updateForCamera(lat, lon, camera);

		final float[] rm = renderState.modelMatrix;
		// Elements 12 to 15 are the last column of a column-major 4x4 matrix.
		System.arraycopy(rm, 12, pos, 0, 4);

		if (data != null) {
			final ScaledPointUniforms source = data.source;

			for (TextLine route : data.routes) {
				route.update(time);
				route.applyTransform(source);
			}

			// Sorted only after every line has been updated and transformed for this frame.
			Arrays.sort(data.routes);

			for (TexturedQuadMesh text : data.texts) {
				text.update(time);
				text.applyTransform(source);
			}

			Arrays.sort(data.texts);
		}

		// The secondary batch is updated every frame, plus whichever of the forward or reversed
		// batches the flag selects.
		queues.secondaryBatch.updateAll(time, renderState);
		selectQueue().updateAll(time, renderState);
	}

	public final int compareOrder(MapTile tile) {
		final float[] left = position;
		final float[] right = tile.position;
		// Descending: larger z first, then larger y, then larger x. Example: z 5 against z 3 gives
		// compare(3, 5) = −1, so the z-5 tile sorts first.
		int cmp = Float.compare(right[2], left[2]);
		if (cmp == 0) {
			cmp = Float.compare(right[1], left[1]);
			if (cmp == 0) {
				cmp = Float.compare(right[0], left[0]);
			}
		}
		return cmp;
	}
}

package com.welrira.opengl;

/**
 * The icon batches of one tile: its own map icons, the route markers and the highlights put on it,
 * and the two combinations the overlay passes draw. Normally the forward batch draws everything;
 * while a route is shown the reversed batch draws the markers and highlights and the secondary
 * batch the map icons, so the two can be drawn in either order.
 */
final class TileLayers {

	final class LayerUpdate {
		boolean forceRebuild = true;
		private RenderBatch batch = RenderBatch.empty();

		final void clearBatch() {
			setBatch(RenderBatch.empty());
		}

		final void setBatch(RenderBatch batch) {
			this.batch.finish();
			batch.prepare();
			this.batch = batch;
			this.forceRebuild = false;
			combine();
		}
	}

	final LayerUpdate markerQueue = new LayerUpdate();
	final LayerUpdate highlightQueue = new LayerUpdate();
	private RenderBatch tiles = RenderBatch.empty();
	RenderBatch forwardBatch = RenderBatch.empty();
	RenderBatch reversedBatch = RenderBatch.empty();
	RenderBatch secondaryBatch = RenderBatch.empty();

	final void setTiles(RenderBatch tiles) {
		this.tiles = tiles;
		combine();
	}

	private void combine() {
		reversedBatch = RenderBatch.concat(markerQueue.batch, highlightQueue.batch);
		secondaryBatch = tiles;
		forwardBatch = RenderBatch.concat(tiles, reversedBatch);
	}
}

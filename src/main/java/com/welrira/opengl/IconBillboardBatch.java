/*
 * Collects icon shapes from map tiles into a GridClusterer. Place-category icons go through the
 * parent's grid handling, and all other icons are made visible directly. Both rebuild methods set
 * the bounds, empty the root cell, visit every tile's IconShape objects with this batch as the
 * visitor, and then call rebuild.
 */
package com.welrira.opengl;

import com.welrira.ui.graphics.icons.IconStoreKind;

import java.util.List;

public final class IconBillboardBatch extends GridClusterer {
    IconBillboardBatch() {
        super(4, 4);
    }

    @Override
    protected final boolean acceptsItem(GlShape thing) {
        // Every shape is accepted; the cast in renderItem relies on both rebuild methods
        // requesting only IconShape.
        return true;
    }

    @Override
    protected final void renderItem(GlShape thing) {
        IconShape iconBillboard = (IconShape) thing;
        // Only place category icons go through the grid, all others are shown directly
        if (iconBillboard.icon.getKind() == IconStoreKind.PLACE_CATEGORY){
            super.renderItem(iconBillboard);
        } 
        else {
            iconBillboard.setVisible(true);
        }
    }

    @Override
    protected final void releaseItem(GlShape thing) {
    }

    final void rebuildFromBlocks(TileCollection parcelStore, BoundsHolder bounds) {
		setBounds(bounds);
		rootCell.clear();

		int tileCount = parcelStore.size;

		for (int index = 0; index < tileCount; ++index) {
			MapTile tile = parcelStore.get(index);
			tile.forEachOfType(IconShape.class, this);
		}

		rebuild();
	}

	public final void rebuildFromList(List<MapTile> visibleTiles, BoundsHolder bounds) {
		this.setBounds(bounds);
		rootCell.clear();
		for (MapTile tile : visibleTiles) {
			tile.forEachOfType(IconShape.class, this);
		}

		this.rebuild();
	}
}

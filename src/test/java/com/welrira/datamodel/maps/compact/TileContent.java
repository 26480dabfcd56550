package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.maps.LandmarkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a tile's layers for tests in other packages.
 */
public final class TileContent {

    private TileContent() {
    }

    public static List<String> landmarkNames(Tile tile) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tile.landmarks().size(); i++) {
            names.add(((LandmarkItem) tile.landmarks().getFeature(i)).getName());
        }
        return names;
    }

    public static int roadCount(Tile tile) {
        return tile.roads().size();
    }
}

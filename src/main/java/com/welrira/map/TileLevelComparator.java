/*
 * Orders MapTile objects by ascending tileId.level, so coarser levels sort first. Equal levels
 * tie, and any object that is not a MapTile throws ClassCastException.
 */
package com.welrira.map;

import com.welrira.opengl.MapTile;

import java.util.Comparator;

final class TileLevelComparator implements Comparator {

    @Override
    public final int compare(Object left, Object right) {
        byte leftLevel = ((MapTile) left).tileId.level;
        byte rightLevel = ((MapTile) right).tileId.level;
        if (leftLevel < rightLevel) {
            return -1;
        } else if (leftLevel > rightLevel) {
            return 1;
        } else {
            return 0;
        }
    }
}

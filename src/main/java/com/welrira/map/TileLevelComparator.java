package com.welrira.map;

import com.welrira.opengl.MapTile;

import java.util.Comparator;

/**
 * Sorts tiles by level, lower first, with equal levels giving 0. Arguments that are not MapTile
 * throw ClassCastException.
 */
final class TileLevelComparator implements Comparator {

    @Override
    public final int compare(Object arg1, Object arg2) {
        byte lvl = ((MapTile) arg1).tileId.level;
        byte lvl2 = ((MapTile) arg2).tileId.level;
        if (lvl < lvl2) {
            return -1;
        } else if (lvl > lvl2) {
            return 1;
        } else {
            return 0;
        }
    }
}

/*
 * Defines a fixed set of eight map levels, ordered from level 16 down to level 2, and exposes
 * sublists of them for each mode. Each level has a number used as a cache directory name, a page
 * size, a radius and a zoom threshold. The lists are built once in the static block and cannot be
 * modified.
 */
package com.welrira.services.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapLevel {

    private static final List<MapLevel> levels;
    private static final List<MapLevel> levelsNoBase;
    private static final List<MapLevel> levelsFar;
    private static final List<MapLevel> baseLevels;
    public final int pageSize;
    public final float radius;
    public final byte number;
    private final ZoomThreshold zoom;

    static {
        // The radius triples from each level to the next (0.5, 1.5, 4.5 and so on) while the page
        // size grows by two.
        List<MapLevel> tmp = new ArrayList<MapLevel>();
        tmp.add(new MapLevel());
        tmp.add(new MapLevel((byte) 14, 7, 1.5f, 5.f));
        tmp.add(new MapLevel((byte) 12, 9, 4.5f, 20.1f));
        tmp.add(new MapLevel((byte) 10, 11, 13.5f, 50.1f));
        tmp.add(new MapLevel((byte) 8, 13, 40.5f, 201.f));
        tmp.add(new MapLevel((byte) 6, 15, 121.5f, 501.f));
        tmp.add(new MapLevel((byte) 4, 17, 364.5f, 2001.f));
        tmp.add(new MapLevel((byte) 2, 19, 1093.5f, 5001.f));
        levels = Collections.unmodifiableList(tmp);
        // Sublists of an unmodifiable list are unmodifiable too. levelsNoBase drops level 16,
        // levelsFar drops levels 16 and 14, and baseLevels holds just those two.
        levelsNoBase = levels.subList(1, levels.size());
        levelsFar = levels.subList(2, levels.size());
        baseLevels = levels.subList(0, 2);
    }

    private MapLevel(byte number, int pageSize, float radius, float zoom) {
        this(number, pageSize, radius, new ZoomThreshold(zoom));
    }

    /**
     * Level 16 is the only level whose zoom threshold has different minimum and maximum values.
     */
    private MapLevel() {
        this((byte) 16, 5, 0.5f, new ZoomThreshold(2.f, 0.5f));
    }

    private MapLevel(byte number, int pageSize, float radius, ZoomThreshold zoom) {
        this.number = number;
        this.pageSize = pageSize;
        this.radius = radius;
        this.zoom = zoom;
    }

    public static List<MapLevel> levelsFor(boolean simpleMode) {
        return simpleMode ? levelsNoBase : levels;
    }

    /**
     * In simple mode this is the same list as levelsFor, since level 16 is already absent.
     */
    public static List<MapLevel> levelsAbove(boolean simpleMode) {
        return simpleMode ? levelsNoBase : levelsFar;
    }

    public static List<MapLevel> baseLevelList() {
        return baseLevels;
    }

    public static MapLevel byNumber(byte levelNo) {
        // Searches all eight levels regardless of mode; an unknown number throws.
        for (MapLevel level : levelsFor(false)) if (levelNo == level.number) return level;
        throw new IllegalArgumentException();
    }

    @Override
    public final String toString() {
        return "MapLevel: l=" + number + " p=" + pageSize + " r=" + radius + " z=" + zoom;
    }

    private static final class ZoomThreshold {

        private final float minZoom;
        private final float maxZoom;

        ZoomThreshold(float zoom) {
            this(zoom, zoom);
        }

        ZoomThreshold(float minZoom, float maxZoom) {
            this.minZoom = minZoom;
            this.maxZoom = maxZoom;
        }

        @Override
        public final String toString() {
            return "ZoomThreshold: " + minZoom + '/' + maxZoom;
        }
    }
}

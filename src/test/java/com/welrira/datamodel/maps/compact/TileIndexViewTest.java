package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.FeatureSource;
import com.welrira.datamodel.maps.ItemVisitor;
import com.welrira.datamodel.maps.MapItem;
import com.welrira.model.storage.TypedBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tile index of one level: the tiles that cover a box, and the stored tiles' features in it.
 */
@RunWith(RobolectricTestRunner.class)
public class TileIndexViewTest {

    @Test
    public void keysAreTheTilesThatCoverTheBoxAtTheLevel() {
        GridBounds box = new GridBounds(new GridPoint(52.21, 20.98), new GridPoint(52.25, 21.03));
        for (byte level : new byte[] {16, 14, 12, 8}) {
            int[] keys = new TileIndexView(level, new TileCache()).tileKeysFor(box);
            Set<TileIdentifier> ids = new HashSet<>();
            for (int key : keys) {
                ids.add(new TileIdentifier(key, level));
            }
            TileIdentifier low = TileIdentifier.fromPoint(level, box.min);
            TileIdentifier high = TileIdentifier.fromPoint(level, box.max);
            int shift = 16 - level;
            int rows = ((high.code >> 16) - (low.code >> 16) >> shift) + 1;
            int columns = ((high.code & 0xFFFF) - (low.code & 0xFFFF) >> shift) + 1;
            // One key per tile of the corner-to-corner range, each tile once.
            assertEquals(rows * columns, keys.length);
            assertEquals(keys.length, ids.size());
            assertTrue(ids.contains(low) && ids.contains(high));
            for (TileIdentifier id : ids) {
                GridBounds b = id.bounds(false);
                assertTrue(b.min.gridX <= box.max.gridX && b.max.gridX >= box.min.gridX);
                assertTrue(b.min.gridY <= box.max.gridY && b.max.gridY >= box.min.gridY);
            }
            System.out.println("level " + level + ": " + keys.length + " tiles cover " + box);
        }
        // A box across the 180th meridian takes the tiles at both ends of the longitudes.
        GridBounds across = new GridBounds(new GridPoint(10.0, 179.99), new GridPoint(10.01, -179.99));
        Set<TileIdentifier> ids = new HashSet<>();
        for (int key : new TileIndexView((byte) 14, new TileCache()).tileKeysFor(across)) {
            ids.add(new TileIdentifier(key, (byte) 14));
        }
        assertTrue(ids.contains(TileIdentifier.fromPoint((byte) 14, new GridPoint(10.005, 179.995))));
        assertTrue(ids.contains(TileIdentifier.fromPoint((byte) 14, new GridPoint(10.005, -179.995))));
    }

    @Test
    public void storedTilesGiveTheirFeaturesToTheViewsAndStaleTilesAreKeptForLoading() {
        GridPoint a = new GridPoint(52.2477, 21.0136);
        GridPoint b = new GridPoint(52.2498, 21.0122);
        TileIdentifier id = TileIdentifier.fromPoint((byte) 14, a);
        Tile tile = new Tile(Tiles.tile(id, 5L, a, b));
        TileIndexView view = new TileIndexView((byte) 14, new TileCache());
        assertTrue(view.isMissing(id.code));
        view.insert(tile);
        assertFalse(view.isMissing(id.code));

        Collect collect = new Collect();
        view.fineView().visitRegion(new GridBounds(new GridPoint(52.2477, 21.0122), new GridPoint(52.2498, 21.0136)), collect);
        assertEquals(1, collect.lines.size());
        // The coarse view has no roads; a key without a stored tile is skipped.
        int other = TileIdentifier.fromPoint((byte) 14, new GridPoint(50.0, 19.9)).code;
        assertTrue(view.coarseView().visitKey(id.code, collect));
        assertFalse(view.fineView().visitKey(other, collect));
        assertEquals(1, collect.lines.size());

        // Kept: absent keys, and present ones the filter finds stale, in their order.
        int[] keys = {id.code, other};
        assertEquals(1, view.retainMatching(keys, request -> false));
        assertEquals(other, keys[0]);
        keys = new int[] {id.code, other};
        assertEquals(2, view.retainMatching(keys, request -> request.getVersion() < 6));
        // A tile of another level is refused.
        try {
            new TileIndexView((byte) 12, new TileCache()).insert(tile);
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }

    static final class Collect implements ItemVisitor {
        final List<MapItem> lines = new ArrayList<>();

        @Override
        public void onPosition(FeatureSource feature) {
        }

        @Override
        public void onMapItem(MapItem item) {
            lines.add(item);
        }

        @Override
        public void onAreaItem(AreaItem item) {
        }
    }

    /**
     * Tile bundles in the form the server sends.
     */
    static final class Tiles {

        static TypedBundle tile(TileIdentifier id, long timestamp, GeoPoint... road) {
            TypedBundle tile = new TypedBundle();
            tile.put(Tile.ID, id);
            tile.put(Tile.TIMESTAMP, timestamp);
            tile.put(Tile.ROADS, roads(new byte[] {0x32}, new byte[] {(byte) 0xF7}, new short[] {0x3250}, road));
            return tile;
        }

        /** One line through the points, with the given lanes, levels and speeds. */
        static TypedBundle roads(byte[] lanes, byte[] zLevels, short[] speeds, GeoPoint... points) {
            java.io.ByteArrayOutputStream lines = new java.io.ByteArrayOutputStream();
            VarInt.writeVarInt(lines, 1);
            VarInt.writeVarInt(lines, 2);
            VarInt.writeVarInt(lines, points.length);
            for (int i = 0; i < points.length; i++) {
                VarInt.writeVarInt(lines, i);
            }
            TypedBundle polylines = new TypedBundle();
            polylines.put("points", new LandmarkList(points));
            polylines.put("lines", lines.toByteArray());
            TypedBundle roads = new TypedBundle();
            roads.put("lines", polylines);
            roads.put("lanes", lanes);
            roads.put("z.levels", zLevels);
            roads.put("rhs.driving", new boolean[] {true});
            roads.put("exits", new boolean[] {false});
            roads.put("tunnels", new boolean[] {false});
            roads.put("roundabouts", new boolean[] {false});
            roads.put("admin.names.dict", new String[] {"Riverton"});
            roads.put("admin.names.idxs", new short[] {0});
            roads.put("street.names.dict", new String[] {"Main Street"});
            roads.put("street.names.idxs", new short[] {0});
            roads.put("road.numbers.dict", new String[] {"7"});
            roads.put("road.numbers.idxs", new short[] {0});
            roads.put("speed.limits", speeds);
            roads.put("category.ids", new byte[] {3});
            roads.put("closed", new boolean[] {false});
            roads.put("incomplete", new boolean[] {false});
            return roads;
        }
    }
}

package com.welrira.datamodel.maps.compact;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.AreaItem;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.PointIterator;
import com.welrira.model.storage.TypedBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * The compact tile format's codecs and layers: varints, delta-packed points, polygon and line
 * layers.
 */
@RunWith(RobolectricTestRunner.class)
public class CompactDecodersTest {

    @Test
    public void varintsAndDeltaPackedPoints() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        VarInt.writeVarInt(out, 300);
        VarInt.writeVarInt(out, 0);
        assertArrayEquals(new byte[] {(byte) 0xAC, 0x02, 0x00}, out.toByteArray());
        int[] pos = {0};
        assertEquals(300, VarInt.readVarInt(out.toByteArray(), pos));
        assertEquals(2, pos[0]);
        expect(IllegalArgumentException.class, () -> VarInt.writeVarInt(new ByteArrayOutputStream(), -1));
        expect(ArrayIndexOutOfBoundsException.class, () -> VarInt.readVarInt(new byte[] {(byte) 0x80}, new int[1]));

        // Points on both sides of the equator and meridian come back with the precision's low
        // bits cleared (rounded down, also for negative values).
        GeoPoint[] points = {new GridPoint(52.2477, 21.0136), new GridPoint(-33.9, -70.6), new GridPoint(-33.9, -70.6),
                GridPoint.fromCoords(31, -33)};
        LandmarkList decoded = new LandmarkList(new LandmarkList(points).toBundle());
        assertEquals(points.length, decoded.size());
        for (int i = 0; i < points.length; i++) {
            assertEquals(((GridPoint) points[i]).truncate((byte) 5), decoded.getLandmark(i));
        }
        assertEquals(GridPoint.fromCoords(0, -64), decoded.getLandmark(3));
        // A count that the data cannot hold is refused.
        expect(IllegalArgumentException.class, () -> DeltaCodec.decodePoints(3, (byte) 0, new byte[] {0, 0, 0, 0}));
    }

    @Test
    public void polygonLayerWalksEachPolygonsPartsOverTheSharedVertices() {
        ByteArrayOutputStream shapes = new ByteArrayOutputStream();
        VarInt.writeVarInt(shapes, 2);
        VarInt.writeVarInt(shapes, 2);
        write(shapes, 4, 0, 1, 2);
        write(shapes, 2, 2, 3);
        VarInt.writeVarInt(shapes, 1);
        write(shapes, 6, 1, 2, 3);
        TypedBundle codec = new TypedBundle();
        codec.put("vertices", new LandmarkList(new GeoPoint[] {GridPoint.fromCoords(0, 0), GridPoint.fromCoords(64, 0),
                GridPoint.fromCoords(64, 64), GridPoint.fromCoords(0, 64)}));
        codec.put("polygons", shapes.toByteArray());
        TypedBundle bundle = new TypedBundle();
        bundle.put("polygons", codec);
        bundle.put("names.dict", new String[] {"Lake"});
        bundle.put("names.idxs", new short[] {0, 0});
        bundle.put("category.dict", new int[] {7, 9});
        bundle.put("category.idxs", new short[] {1, 0});
        bundle.put("levels", new short[] {-2, 3});

        // Written back and read again, the layer is the same.
        for (PolygonLayer layer : new PolygonLayer[] {new PolygonLayer(bundle), new PolygonLayer(new PolygonLayer(bundle).toBundle())}) {
            assertEquals(2, layer.size());
            AreaItem first = layer.getFeature(0);
            assertEquals(9, first.getCategory());
            assertEquals(-2, first.getLevel());
            assertEquals(4, first.getPolygons().size());
            assertEquals(Arrays.asList("4:0,1,2", "2:2,3"), walk(first.getShape()));
            assertEquals(Arrays.asList("6:1,2,3"), walk(layer.getFeature(1).getShape()));
            assertEquals(7, layer.getFeature(1).getCategory());
        }
    }

    @Test
    public void lineLayersReadPackedRoadAttributesAndCategories() {
        GeoPoint a = GridPoint.fromCoords(0, 0);
        GeoPoint b = GridPoint.fromCoords(320, 640);
        LineStore roads = new LineStore(TileIndexViewTest.Tiles.roads(new byte[] {0x32}, new byte[] {(byte) 0xF7},
                new short[] {(short) 0x90C8}, a, b));
        LineItem road = (LineItem) roads.getFeature(0);
        // Lanes: low nibble left, high nibble right; levels: signed nibbles; speeds: signed bytes.
        assertEquals(2, road.getLeftLanes());
        assertEquals(3, road.getRightLanes());
        assertEquals(7, road.getZLevelLow());
        assertEquals(-1, road.getZLevelHigh());
        assertEquals((byte) 0xC8, road.getSpeedForward());
        assertEquals((byte) 0x90, road.getSpeedBackward());
        assertEquals("Main Street", road.getStreetName());
        assertEquals("Riverton", road.getAdminName());
        assertEquals(-1, road.getDynamicFirst());
        assertNull(road.getParkingPayment());
        assertEquals(b, road.getGeometry().getLandmark(1));

        // A plain line layer: the category through its dictionary, index read unsigned.
        TypedBundle set = new TypedBundle();
        TypedBundle polylines = TileIndexViewTest.Tiles.roads(new byte[1], new byte[1], new short[1], a, b).getBundle("lines");
        set.put("lines", polylines);
        int[] dictionary = new int[40000];
        dictionary[39999] = 12;
        set.put("category.dict", dictionary);
        set.put("category.idxs", new short[] {(short) 39999});
        LineItem line = (LineItem) new LineSet(set).getFeature(0);
        assertEquals(12, line.getCategory());
        assertNull(line.getStreetName());
        assertEquals(2, line.getGeometry().size());

        // A line count beyond the data is refused.
        TypedBundle broken = new TypedBundle(polylines);
        broken.put("lines", new byte[] {5, 0});
        expect(IllegalArgumentException.class, () -> new Polylines(broken));
    }

    private static void write(ByteArrayOutputStream out, int type, int... indices) {
        VarInt.writeVarInt(out, type);
        VarInt.writeVarInt(out, indices.length);
        for (int i : indices) {
            VarInt.writeVarInt(out, i);
        }
    }

    private static List<String> walk(PointIterator shape) {
        List<String> parts = new ArrayList<>();
        for (; shape.hasNextPart(); shape.nextPart()) {
            StringBuilder part = new StringBuilder().append(shape.getPartType()).append(':');
            for (; shape.hasNextPoint(); shape.nextPoint()) {
                part.append(shape.getPoint()).append(',');
            }
            parts.add(part.substring(0, part.length() - 1));
        }
        return parts;
    }

    private static void expect(Class<? extends Throwable> type, Runnable action) {
        try {
            action.run();
            fail("expected " + type.getSimpleName());
        } catch (Throwable e) {
            assertEquals(type, e.getClass());
        }
    }
}

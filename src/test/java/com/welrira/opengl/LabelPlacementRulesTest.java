package com.welrira.opengl;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RouteHint;
import com.welrira.opengl.api.RouteInfo;
import com.welrira.opengl.haze.PinpointItem;
import com.welrira.opengl.haze.RouteSnapshot;
import com.welrira.services.navigation.PointSource;
import com.welrira.utils.RectOverlapChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Where a route call-out's box lies for each corner it extends to, and which call-outs must be
 * placed again: boxes leaving the view, boxes overlapping each other and boxes over a route.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelPlacementRulesTest {

    private final GeometricalCalculationsUtils geometry =
            new GeometricalCalculationsUtils(new DistanceMath(), new AngleMath(), new ProjectionMath());
    private final Camera camera = new Camera(1f, new GridPoint(52.2, 21.0), 1000);
    private RouteSnapshot route;

    private LabelRectCalculator rects;

    @Before
    public void setUp() {
        camera.setViewport(1080, 1920);
        camera.update(0.01);
        LabelStyle style = new LabelStyle();
        // A font of 320 px per text unit shows labels at 320 / 320 = 1 px per unit.
        style.textScale = 320;
        style.fontHeight = 320;
        rects = new LabelRectCalculator(style);
    }

    @Test
    public void boxExtendsFromTheAnchorToTheCornerOfItsVariant() {
        HazeInstance label = label(540, 500, EHazeVariant.TOP_LEFT);
        HazeInstance unplaced = label(540, 500, null);
        Rect box = rects.computeRects(Arrays.<PinpointItem>asList(label, unplaced), camera).get(label);
        assertEquals(new Rect(500, 480, 540, 500), box);
        label.setVariant(EHazeVariant.BOTTOM_RIGHT);
        assertEquals(new Rect(540, 500, 580, 520), rects.computeRects(Arrays.<PinpointItem>asList(label), camera).get(label));
        assertEquals(1, rects.computeRects(Arrays.<PinpointItem>asList(label, unplaced), camera).size());
    }

    @Test
    public void callOutsOutOfViewOverlappingOrOverARouteArePlacedAgain() {
        HazeRepositionChecker checker = new HazeRepositionChecker(new RectOverlapChecker(), rects,
                new ViewportRectVisitor(geometry), new SegmentHitVisitor(geometry, new GridBounds.CoordinateBuilder()));
        checker.setCamera(camera);
        checker.setListener(new RouteAlternativesTest.Square(52.19, 20.99, 52.21, 21.01));
        // A route across the view area, 1200 px down.
        double lat = point(540, 1200).getLatitude();
        route = new RouteSnapshot(new RouteAlternativesTest.Leaf(Arrays.asList(new GridPoint(lat, 20.98), new GridPoint(lat, 21.0), new GridPoint(lat, 21.02))));
        HazeInstance free = label(540, 500, EHazeVariant.TOP_RIGHT);
        HazeInstance atTheEdge = label(1060, 500, EHazeVariant.TOP_RIGHT);
        HazeInstance first = label(200, 300, EHazeVariant.TOP_RIGHT);
        HazeInstance second = label(220, 300, EHazeVariant.TOP_RIGHT);
        HazeInstance onTheRoute = label(300, 1190, EHazeVariant.BOTTOM_RIGHT);
        List<PinpointItem> labels = Arrays.asList(free, atTheEdge, first, second, onTheRoute);
        for (PinpointItem item : labels) {
            item.setState(HazeState.VALID_POSITION);
        }

        checker.filter(labels, route);
        assertEquals(HazeState.VALID_POSITION, free.getState());
        assertEquals(HazeState.INVALID_POSITION, atTheEdge.getState());
        assertEquals(HazeState.INVALID_POSITION, first.getState());
        assertEquals(HazeState.INVALID_POSITION, second.getState());
        assertEquals(HazeState.INVALID_POSITION, onTheRoute.getState());
    }

    private GridPoint point(float x, float y) {
        return GridPoint.from(camera.screenToGeo(x, y));
    }

    /** A 40 x 20 call-out anchored at the screen point, of a route with no other data. */
    private HazeInstance label(float x, float y, EHazeVariant variant) {
        final NetLocation id = new NetLocation(new RevisionDigest());
        HazeInstance label = new HazeInstance(new RouteInfo() {
            @Override public NetLocation getRouteId() { return id; }
            @Override public String getLabel() { return "12 min"; }
            @Override public Double getQuality() { return 1.0; }
            @Override public boolean isSelected() { return false; }
            @Override public boolean isMainRoute() { return false; }
            @Override public boolean isFixed() { return false; }
            @Override public boolean isExcluded() { return false; }
            @Override public int[] getSplitIndexes() { return new int[0]; }
            @Override public int[] getMergeIndexes() { return new int[0]; }
            @Override public RouteHint[] getJunctions() { return new RouteHint[0]; }
            @Override public float[] getScreenPosition() { return new float[2]; }
            @Override public RouteSnapshot getTree() { return route; }
            @Override public PointSource getRoute() { return null; }
        });
        label.dimensions = new Rect(0, 0, 40, 20);
        label.setPosition(point(x, y));
        label.setVariant(variant);
        return label;
    }
}

package com.welrira.services.navigation;

import android.os.Looper;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.LandmarkList;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.datamodel.PointLocation;
import com.welrira.services.navigation.routes.RouteComparer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the route download and the tile loading rest on: the stretches a route is cut into
 * and the tiles listed for each, when a declaration needs splitting, and when a new route set
 * differs from the last.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteRulesTest {

    @Test
    public void segmentIndexEndsPastTheLengthAndListsTilesPerLevel() {
        LandmarkList landmarks = RouteRulesTestData.northward(6);
        SegmentIndex first = new SegmentIndex(landmarks, 0, 2.0f, false);
        // 1.11 km after point 1, 2.22 km after point 2: the stretch ends one past point 2.
        assertEquals(3, first.endIndex);
        assertTrue(first.indexesOf((byte) 16).length > 0);
        assertArrayEquals(new int[0], first.indexesOf((byte) 3));

        SegmentIndex last = new SegmentIndex(landmarks, 3, 100f, false);
        assertEquals(6, last.endIndex);
        // The simple level set leaves out level 16.
        assertArrayEquals(new int[0], new SegmentIndex(landmarks, 0, 2.0f, true).indexesOf((byte) 16));
    }

    @Test
    public void routeChunksOverlapByOnePointAndCoverTheRoute() {
        // The chunks are built on the calling thread; progress and the end reach the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RouteDefinition definition = new RouteDefinition(1, RouteRulesTestData.declaration(2, null), RouteRulesTestData.route((byte) 1, 21), 0);
        shadowOf(Looper.getMainLooper()).idle();

        List<SegmentIndex> chunks = definition.getChunks();
        assertTrue(chunks.size() > 1);
        int start = 0;
        for (SegmentIndex chunk : chunks) {
            assertTrue(chunk.endIndex > start);
            start = chunk.endIndex - 1;
        }
        assertEquals(21, chunks.get(chunks.size() - 1).endIndex);
        assertEquals(chunks.size(), definition.stepCount);
    }

    @Test
    public void declarationNeedsSplitAndIsCompleteByLimit() {
        assertTrue(new SectionEntryBuilder(RouteRulesTestData.declaration(2, null)).needsSplit());
        assertFalse(new SectionEntryBuilder(RouteRulesTestData.declaration(2, null)).isComplete());
        assertTrue(new SectionEntryBuilder(RouteRulesTestData.declaration(4, 3)).needsSplit());
        assertFalse(new SectionEntryBuilder(RouteRulesTestData.declaration(3, 3)).needsSplit());
        assertTrue(new SectionEntryBuilder(RouteRulesTestData.declaration(3, 3)).isComplete());
        assertTrue(new SectionEntryBuilder(RouteRulesTestData.declaration(1, null)).isComplete());

        // The byte variant always clears along; the rest survives the rebuild.
        PointDeclaration rebuilt = new SectionEntryBuilder(RouteRulesTestData.declaration(3, 3), (byte) 0).build();
        assertEquals(Boolean.FALSE, rebuilt.along);
        assertEquals(Integer.valueOf(3), rebuilt.limit);
        assertEquals(3, rebuilt.path.size());
    }

    @Test
    public void routeSetChangesOnlyWithOtherTokensOrCount() {
        PointDeclaration declaration = RouteRulesTestData.declaration(2, null);
        RouteDefinition a = new RouteDefinition(1, declaration, RouteRulesTestData.route((byte) 1, 3), 0);
        RouteDefinition b = new RouteDefinition(1, declaration, RouteRulesTestData.route((byte) 2, 3), 0);
        RouteDefinition c = new RouteDefinition(1, declaration, RouteRulesTestData.route((byte) 3, 3), 0);
        RouteComparer comparer = new RouteComparer();
        assertTrue(comparer.hasChanged(Arrays.asList(a, b)));

        comparer.segments = Arrays.asList(a, b);
        assertFalse(comparer.hasChanged(Arrays.asList(b, a)));
        assertFalse(comparer.hasChanged(Arrays.asList(new RouteDefinition(2, declaration, RouteRulesTestData.route((byte) 1, 3), 0), b)));
        assertTrue(comparer.hasChanged(Arrays.asList(a, c)));
        assertTrue(comparer.hasChanged(Arrays.asList(a)));
    }
}

package com.welrira.services.gps;

import android.content.Context;
import android.location.Location;

import com.welrira.net.protocol.objects.LocationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TrackBufferTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private boolean active = true;
    private final TrackBuffer.ActivityOptions gate = new TrackBuffer.ActivityOptions() {
        @Override public boolean isActive() { return active; }
    };

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override public void execute(Runnable command) { command.run(); }
        });
    }

    private static LocationFix fix(double lat, double lon, float speed) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(speed);
        location.setAccuracy(4f);
        location.setTime(System.currentTimeMillis());
        return new LocationFix(location, false);
    }

    private TrackBuffer loaded() {
        TrackBuffer track = new TrackBuffer(gate, null, context);
        track.loadTrack(context);
        ShadowLooper.idleMainLooper();
        return track;
    }

    @Test
    public void tripIsRecordedSavedAndLoadedBackByTheNextBuffer() {
        TrackBuffer track = loaded();
        track.onFix(fix(52.0, 21.0, 10f));
        track.onFix(fix(52.001, 21.0, 12f));
        track.saveTrackIfNewer(context, 0);
        ShadowLooper.idleMainLooper();

        TrackBuffer next = loaded();
        LocationInfo[] stored = next.getTrackSnapshot().elements;
        assertEquals(2, stored.length);
        assertEquals(fix(52.001, 21.0, 12f).location.getLatitude(), stored[1].location.getLatitude(), 1e-6);
        assertEquals(12f, stored[1].speed, 0f);
    }

    @Test
    public void fixesAreDroppedBeforeTheLoadAndWhileTheGateIsClosed() {
        TrackBuffer track = new TrackBuffer(gate, null, context);
        track.onFix(fix(52.0, 21.0, 10f));
        track.loadTrack(context);
        ShadowLooper.idleMainLooper();
        active = false;
        track.onFix(fix(52.0, 21.0, 10f));
        active = true;
        track.onFix(fix(52.0, 21.0, 10f));
        assertEquals(1, track.exportTrack().elements.length);
        // exported entries are not handed out twice, and are dropped once sent
        assertEquals(0, track.exportTrack().elements.length);
        track.onFix(fix(52.0, 21.0, 10f));
        track.discardSentLocations();
        track.resetOffset();
        assertEquals(1, track.exportTrack().elements.length);
    }
}

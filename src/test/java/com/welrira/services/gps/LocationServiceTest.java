package com.welrira.services.gps;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.core.logs.TestLogging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManagerShadow.class)
public class LocationServiceTest {
    private LocationService service;

    @After
    public void quit() {
        if (service != null) service.implementation.quit();
    }

    private static Location gps(double lat, double lon, float speed) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(speed);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void gpsFixesFromTheLocationManagerReachThePositionListenersWithSpeedAndDistance() {
        Application app = RuntimeEnvironment.getApplication();
        TestLogging.initFor(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        service = new LocationService(app, () -> true, null, null);
        final List<LocationInfo> fixes = new ArrayList<>();
        final List<Boolean> isNew = new ArrayList<>();
        final List<Float> distances = new ArrayList<>();
        service.addListener(new PositionListener() {
            @Override public void onLocationUpdate(boolean newLocation, LocationInfo location, float distance) {
                fixes.add(location);
                isNew.add(newLocation);
                distances.add(distance);
            }
            @Override public void reset() { }
        });

        // 10 m/s, then about 111 m further north at 20 m/s, then a 1 m step
        shadowOf(manager).simulateLocation(gps(52.0, 21.0, 10f));
        shadowOf(service.implementation.getLooper()).idle();
        SystemClock.sleep(1000); // updates are asked at most once a second
        shadowOf(manager).simulateLocation(gps(52.001, 21.0, 20f));
        shadowOf(service.implementation.getLooper()).idle();
        SystemClock.sleep(1000);
        shadowOf(manager).simulateLocation(gps(52.00101, 21.0, 20f));
        shadowOf(service.implementation.getLooper()).idle();

        assertEquals(3, fixes.size());
        assertEquals(36f, fixes.get(0).getSpeedKmh(), 0.01f);
        assertEquals(72f, fixes.get(1).getSpeedKmh(), 0.01f);
        assertEquals(111.2f, distances.get(1), 0.5f);
        assertEquals(52.001, fixes.get(1).location.getLatitude(), 1e-6);
        // a 1 m move at speed is under the 3 m threshold: not a new position
        assertTrue(isNew.get(1));
        assertFalse(isNew.get(2));
        assertEquals(52.001, service.getLastLocationInfo().location.getLatitude(), 1e-6);
    }
}

package com.welrira.ui.glmap;

import android.content.Context;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.settings.SettingsMapPoisActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing the map from the home menu: the map menu's traffic, 3D and night entries and the zoom
 * buttons reach the settings and the presenter that the map reads, night the frame's colours,
 * the zoom the camera the surface's renderer draws with, and the POI filter its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
public class MapBrowseJobTest {

    private StartedApp run;

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private static void frames(GlSurfaceRecorder gl) {
        for (int i = 0; i < 40; i++) {
            gl.drawFrame();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private static String lastClearColor() {
        String last = null;
        for (String call : GlesRecorder.calls) {
            last = call.startsWith("glClearColor") ? call : last;
        }
        return last;
    }

    @Test
    public void menuTogglesTrafficTiltAndNightAndButtonsZoom() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
        MainMenuActivity home = run.home();
        StartedApp.tap(home.getWindow().getDecorView(), home.getString(R.string.main_menu_map));
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        GlMapPresenter presenter = (GlMapPresenter) run.service.mapController.viewHolder;
        GLSurfaceView surface = (GLSurfaceView) presenter.containerHolder.container.getChildAt(0);
        GlSurfaceRecorder gl = Shadow.extract(surface);
        gl.renderer.onSurfaceCreated(null, null);
        gl.renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        frames(gl);
        DefaultRegistry settings = new DefaultRegistry(run.app);

        boolean traffic = settings.getBoolean(RegistryKeys.SHOW_TRAFFIC);
        StartedApp.mapMenu(map, "TOGGLE TRAFFIC");
        assertEquals(View.GONE, map.findViewById(R.id.map_menu_pager_view).getVisibility());
        assertEquals(!traffic, settings.getBoolean(RegistryKeys.SHOW_TRAFFIC));
        assertEquals(!traffic, presenter.trafficVisible);

        String day = lastClearColor();
        StartedApp.mapMenu(map, "SWITCH NIGHT MODE");
        assertEquals(true, settings.getBoolean(RegistryKeys.NIGHT_VISION));
        assertEquals(false, run.service.session.serviceHelper.isDay());
        frames(gl);
        assertNotEquals(day, lastClearColor());

        float zoom = presenter.zoomHolder.getActiveZoom().getZoom();
        map.findViewById(R.id.zoom_in_button).performClick();
        frames(gl);
        float zoomedIn = presenter.zoomHolder.getActiveZoom().getZoom();
        assertTrue("closer: " + zoomedIn, zoomedIn < zoom);
        assertEquals(zoomedIn * 2000, presenter.camera.getDistance(), zoomedIn * 20);
        map.findViewById(R.id.zoom_out_button).performClick();
        frames(gl);
        assertEquals(zoom, presenter.zoomHolder.getActiveZoom().getZoom(), zoom / 100);
        assertEquals(zoom * 2000, presenter.camera.getDistance(), zoom * 20);

        boolean tilted = settings.getBoolean(RegistryKeys._3D_VIEW);
        StartedApp.mapMenu(map, "SWITCH 3D");
        assertEquals(!tilted, settings.getBoolean(RegistryKeys._3D_VIEW));
        assertEquals(!tilted, presenter.tilted);

        StartedApp.mapMenu(map, "SELECT POI");
        run.started(SettingsMapPoisActivity.class);
    }

    /**
     * Driving eastwards with the map open from the home menu, the map turns to the heading and its
     * compass needle turns with it, a quarter turn back to north.
     */
    @Test
    public void compassTurnsWithTheMap() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
        MainMenuActivity home = run.home();
        StartedApp.tap(home.getWindow().getDecorView(), home.getString(R.string.main_menu_map));
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        GlMapPresenter presenter = (GlMapPresenter) run.service.mapController.viewHolder;
        GlSurfaceRecorder gl = GlSurfaceRecorder.drawn(StartedApp.find(map.getWindow().getDecorView(), GLSurfaceView.class));
        LocationManager manager = (LocationManager) run.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.2300);
        fix.setLongitude(21.0040);
        fix.setAccuracy(5f);
        fix.setBearing(90f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(run.service.locationProvider.implementation.getLooper()).idle();
        frames(gl);
        assertEquals(Math.PI / 2, presenter.camera.getTilt(), 1e-3);
        float[] needle = new float[9];
        ((ImageView) map.findViewById(R.id.compass)).getImageMatrix().getValues(needle);
        assertEquals(-90.0, Math.toDegrees(Math.atan2(needle[Matrix.MSKEW_Y], needle[Matrix.MSCALE_X])), 0.1);
    }
}

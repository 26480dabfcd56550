package com.welrira.ui.glmap;

import android.opengl.GLSurfaceView;

import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.mapview.Command;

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

/**
 * Browsing the map from the home menu: the map menu's traffic, 3D and night entries and the zoom
 * buttons reach the settings and the presenter that the map reads, and the zoom the camera the
 * surface's renderer draws with.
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

    @Test
    public void menuTogglesTrafficTiltAndNightAndButtonsZoom() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
        run.home();
        MapViewActivity map = run.open(MapViewActivity.browseMapIntent(run.app));
        GlMapPresenter presenter = (GlMapPresenter) run.service.mapController.viewHolder;
        GLSurfaceView surface = (GLSurfaceView) presenter.containerHolder.container.getChildAt(0);
        GlSurfaceRecorder gl = Shadow.extract(surface);
        gl.renderer.onSurfaceCreated(null, null);
        gl.renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        frames(gl);
        DefaultRegistry settings = new DefaultRegistry(run.app);

        boolean traffic = settings.getBoolean(RegistryKeys.SHOW_TRAFFIC);
        map.onCommand(Command.TOGGLE_TRAFFIC);
        assertEquals(!traffic, settings.getBoolean(RegistryKeys.SHOW_TRAFFIC));
        assertEquals(!traffic, presenter.trafficVisible);

        boolean night = settings.getBoolean(RegistryKeys.NIGHT_VISION);
        map.onCommand(Command.NIGHT_VISION);
        assertEquals(!night, settings.getBoolean(RegistryKeys.NIGHT_VISION));
        assertEquals(night, run.service.session.serviceHelper.isDay());

        float zoom = presenter.zoomHolder.getActiveZoom().getZoom();
        map.onZoomInClicked(null);
        frames(gl);
        float zoomedIn = presenter.zoomHolder.getActiveZoom().getZoom();
        assertEquals(zoomedIn * 2000, presenter.camera.getDistance(), zoomedIn * 20);
        map.onZoomOutClicked(null);
        frames(gl);
        assertEquals(zoom, presenter.zoomHolder.getActiveZoom().getZoom(), zoom / 100);
        assertEquals(zoom * 2000, presenter.camera.getDistance(), zoom * 20);

        boolean tilted = settings.getBoolean(RegistryKeys._3D_VIEW);
        map.onCommand(Command.TOGGLE_3D_MODE);
        assertEquals(!tilted, settings.getBoolean(RegistryKeys._3D_VIEW));
        assertEquals(!tilted, presenter.tilted);
    }
}

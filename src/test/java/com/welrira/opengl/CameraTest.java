package com.welrira.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private static Camera camera(double height) {
        Camera camera = new Camera(1f, new GridPoint(52.2, 21.0), height);
        camera.setViewport(1080, 1920);
        camera.update(0.01); // settles the start-up rotation step (north up, no tilt)
        return camera;
    }

    /** Job: the camera follows the position: the followed point is drawn at the screen centre. */
    @Test
    public void projectsCenterToScreenMiddleAndBack() {
        Camera camera = camera(1000);
        float[] xy = new float[2];
        assertTrue(camera.projectToScreen(xy, camera.center));
        assertEquals(540f, xy[0], 1f);
        assertEquals(960f, xy[1], 1f);

        GeoPoint east = new GridPoint(52.2, 21.005); // about 340 m east; the view is about 1.1 km wide
        assertTrue(camera.projectToScreen(xy, east));
        assertTrue(xy[0] > 540f);
        GeoPoint back = camera.screenToGeo(xy[0], xy[1]);
        assertNotNull(back);
        assertEquals(21.005, back.getLongitude(), 1e-5);
        assertEquals(52.2, back.getLatitude(), 1e-5);
    }

    /** Job: a pan gesture moves the centre under the finger; zooming out past 15 km keeps the camera flat. */
    @Test
    public void panAndZoomRules() {
        Camera camera = camera(1000);
        double lon = camera.center.getLongitude();
        camera.pan(100f, 0f);
        assertTrue(camera.center.getLongitude() > lon);

        camera.setDistance(60000);
        assertEquals(0f, camera.tiltFactor, 0f);
        assertEquals(20000, camera.getHeight(), 1e-6);
    }

    /** Locked (following) camera tilts over its rotation animation; unlocking flattens it again. */
    @Test
    public void lockingTiltsTheCameraOverTime() {
        Camera camera = camera(1000);
        assertEquals(0f, camera.tiltFactor, 0f);
        camera.locked = true;
        camera.update(0.01); // starts the step
        camera.update(1.0);  // runs it to the end
        assertTrue(camera.tiltFactor > 0.9f);
        camera.locked = false;
        camera.update(0.01);
        camera.update(1.0);
        assertEquals(0f, camera.tiltFactor, 1e-6f);
    }
}

package com.welrira.ui.activity.misc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.jobs.NetworkJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.remote.RemoteSession;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.core.ServicesRightsActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.search.PointsListFragmentActivity;
import com.welrira.utils.freesearch.QueryParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Augmented reality from the favourites list: the camera permission is asked first, then the
 * camera view places the found point by the position and the compass and tells its distance, until
 * the server refuses the feature right and the view closes; a search cancelled closes it too.
 */
@RunWith(RobolectricTestRunner.class)
public class AugmentedRealityTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private void fix(double latitude, double longitude) throws InterruptedException {
        run.fix(latitude, longitude);
        ShadowLooper.idleMainLooper();
    }

    private static void send(SensorManager sensors, int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(type), values).build());
    }

    @Test
    public void cameraIsAskedThenThePointAheadShowsItsDistanceUntilTheRightIsRefused() throws Exception {
        SensorManager sensors = (SensorManager) run.app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        shadowOf(run.app).denyPermissions(Manifest.permission.CAMERA);
        fix(52.2400, 21.0100);
        StartedApp.waitFor(() -> run.service.locationProvider.getLastLocationInfo() != null);
        // A favourite at the point (the stand-in server sends no category icons for its search
        // results, so the point comes from the favourites list, drawn with the app's own icon).
        run.service.session.settings.userLocations.addWithName(
                new FavoriteLocation(new Waypoint(new PointLocation(new GridPoint(52.2477, 21.0136)))), "Castle Square");
        MainMenuActivity home = run.home();
        home.handleMenuAction(130);
        PointsListFragmentActivity favourites = run.open(run.started(PointsListFragmentActivity.class));
        View arButton = favourites.findViewById(R.id.ar_button);
        StartedApp.waitFor(() -> arButton.getVisibility() == View.VISIBLE);

        arButton.performClick();
        ActivityController<ArLaunchActivity> launch = Robolectric.buildActivity(ArLaunchActivity.class, run.started(ArLaunchActivity.class)).setup();
        assertEquals(Manifest.permission.CAMERA, shadowOf(launch.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(run.app).grantPermissions(Manifest.permission.CAMERA);
        launch.pause().resume();
        assertTrue(launch.get().isFinishing());

        AugmentedRealityActivity ar = run.open(run.started(AugmentedRealityActivity.class));
        Intent rights = run.started(ServicesRightsActivity.class);
        fix(52.2400, 21.0100);
        GridPoint here = run.service.locationProvider.getLastLocationInfo().location;
        float bearing = (float) Math.toDegrees(FPSphericalProjection.getRotationAngle(here.getLongitude(), here.getLatitude(), 21.0136, 52.2477));
        float declination = new GeomagneticField((float) here.getLatitude(), (float) here.getLongitude(), 0f, System.currentTimeMillis()).getDeclination();
        // Held upright, facing the point: gravity along the screen's y axis, the compass azimuth
        // towards the point's bearing.
        send(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 9.81f, 0f);
        send(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0f, 20f, -40f);
        for (int i = 0; i < 200; i++) {
            send(sensors, Sensor.TYPE_ORIENTATION, bearing - declination, 0f, 0f);
        }
        ar.findViewById(R.id.ar_view).draw(new Canvas(Bitmap.createBitmap(1100, 800, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        assertEquals("Castle Square", ((TextView) ar.findViewById(R.id.poi_name)).getText().toString());
        String distance = ((TextView) ar.findViewById(R.id.poi_type_and_distance)).getText().toString();
        assertTrue(distance, distance.startsWith(run.app.getString(R.string.on_board_css_distance)));

        // The server refuses the feature right: its message is shown, and leaving the rights
        // screen closes the camera view.
        ServicesRightsActivity refused = run.open(rights);
        StartedApp.waitFor(() -> refused.getSupportFragmentManager().findFragmentByTag("service_error_dialog") != null);
        ((AlertDialog) ((DialogFragment) refused.getSupportFragmentManager().findFragmentByTag("service_error_dialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        refused.onBackPressed();
        assertTrue(refused.isFinishing());
        shadowOf(ar).receiveResult(rights, shadowOf(refused).getResultCode(), shadowOf(refused).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(ar.isFinishing());
    }

    /**
     * A search shown in the camera view: back on its progress dialog cancels the search, and the
     * view closes.
     */
    @Test
    public void cancelledSearchClosesTheView() throws Exception {
        run.home();
        // Network jobs run one at a time: one held open keeps the search waiting its turn.
        CountDownLatch held = new CountDownLatch(1);
        run.service.jobRunner.execute(null, new NetworkJob<Void>() {
            @Override
            protected Void executeRemote(RemoteSession session) {
                try {
                    held.await();
                } catch (InterruptedException ignored) {
                }
                return null;
            }
        });
        AugmentedRealityActivity ar = run.open(new Intent(run.app, AugmentedRealityActivity.class)
                .setAction("com.welrira.arSearch").putExtra("query", new QueryParams("Castle Square")));
        ((DialogFragment) ar.getSupportFragmentManager().findFragmentByTag("progress_dialog")).getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        held.countDown();
        StartedApp.waitFor(ar::isFinishing);
    }
}

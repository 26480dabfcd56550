package com.welrira.ui.glmap;

import android.app.Activity;
import android.graphics.Point;
import android.opengl.GLSurfaceView;

import com.welrira.datamodel.GridPoint;
import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.fragments.TripPlannerActivity;
import com.welrira.ui.utils.DialogActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip planner's "from the map" stop: the map opens for a point, the place tapped on it comes
 * back to the planner as the stop asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
public class PickPointForPlannerTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void placeTappedOnTheMapBecomesThePlannersStop() throws Exception {
        DefaultRegistry settings = new DefaultRegistry(run.app);
        settings.putLong(RegistryKeys.LAST_KNOWN_LOCATION, new GridPoint(52.2477, 21.0136).pack());
        settings.putFloat(RegistryKeys.MAP_ZOOM_EXPLICIT_VALUE, 10f);
        MainMenuActivity home = run.home();
        TripPlannerActivity.start(home, null, "action.plan.route", null);
        TripPlannerActivity planner = run.open(run.started(TripPlannerActivity.class));
        planner.onActionSelected(DialogActions.ACTION_FROM_MAP, 1);
        ShadowActivity.IntentForResult asked = shadowOf(planner).getNextStartedActivityForResult();
        MapViewActivity map = run.open(asked.intent);

        GlMapPresenter presenter = (GlMapPresenter) run.service.mapController.viewHolder;
        GLSurfaceView surface = (GLSurfaceView) presenter.containerHolder.container.getChildAt(0);
        GlSurfaceRecorder gl = GlSurfaceRecorder.drawn(surface);
        Point square = presenter.camera.getScreenPoint(new GridPoint(52.2477, 21.0136));
        gl.tap(surface, square);
        // The bar over the map is the tapped place's; a tap on it ("more info") hands the place
        // to the caller.
        map.findViewById(R.id.info_bar).performClick();

        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(planner).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(StartedApp.texts(planner.getWindow().getDecorView()).contains("52.24771, 21.01361"));
    }
}

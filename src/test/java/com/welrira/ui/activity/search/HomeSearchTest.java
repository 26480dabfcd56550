package com.welrira.ui.activity.search;

import android.content.Intent;
import android.view.ViewRootImpl;
import android.view.inputmethod.EditorInfo;
import android.opengl.GLSurfaceView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.glmap.GlSurfaceRecorder;
import com.welrira.ui.glmap.GlesRecorder;
import com.welrira.ui.utils.PointListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the home menu against the stand-in server: an empty query is not sent, one with no
 * match tells so, and a query opens the map screen with the places the server found; hints while
 * typing come from the user's places.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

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
    public void emptyQueryIsNotSentNoMatchIsToldAndAPlaceIsFoundOnTheMap() throws Exception {
        MainMenuActivity home = run.home();
        TextView editor = home.findViewById(R.id.editor);
        shadowOf(home).clearNextStartedActivities();

        editor.setText("");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(run.app.getString(R.string.android_search_target), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).peekNextStartedActivity());

        editor.setText("zzqx");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartedApp.waitFor(() -> "Empty search results 'zzqx'.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).peekNextStartedActivity());

        editor.setText("castle");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartedApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent results = run.started(MapViewActivity.class);
        MapViewActivity map = run.open(results);
        StartedApp.waitFor(() -> StartedApp.texts(map.getWindow().getDecorView()).contains("Castle Square"));
    }

    @Test
    public void aSavedPlaceIsHintedWhileTypingAndPickedFromTheDropDownShownOnTheMap() throws Exception {
        run.service.session.settings.userLocations.addWithName(
                new FavoriteLocation(new Waypoint(new PointLocation(new GridPoint(52.2154, 21.0265)))), "Grandma's garden");
        run.service.session.settings.userLocations.addWithName(
                new FavoriteLocation(new Waypoint(new PointLocation(new GridPoint(52.2402, 21.0331)))), "Gym by the river");
        MainMenuActivity home = run.home();
        AutoCompleteTextView editor = home.findViewById(R.id.editor);
        shadowOf(home).clearNextStartedActivities();

        // As on a phone, the home screen's window is visible and has the focus; the user types.
        ViewRootImpl window = home.getWindow().getDecorView().getViewRootImpl();
        window.dispatchAppVisibility(true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
        editor.requestFocus();
        editor.append("Gr");
        StartedApp.waitFor(editor::isPopupShowing);
        ListView dropDown = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        StartedApp.waitFor(() -> dropDown.getChildCount() > 0);
        assertEquals(1, dropDown.getCount());
        assertTrue(StartedApp.texts(dropDown), StartedApp.texts(dropDown).contains("Grandma's garden"));
        assertNull(shadowOf(home).peekNextStartedActivity());

        dropDown.performItemClick(dropDown.getChildAt(0), 0, 0);
        StartedApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        StartedApp.waitFor(() -> StartedApp.texts(map.getWindow().getDecorView()).contains("Grandma's garden"));
    }

    private static void frames(GlSurfaceRecorder gl) {
        for (int i = 0; i < 40; i++) {
            gl.drawFrame();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * With a GPS fix, the one place found and the coordinates searched are in the map's centre.
     */
    @Test
    @Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
    public void theOnePlaceFoundAndCoordinatesAreInTheMapsCentreWithAFix() throws Exception {
        run.fix(52.2300, 21.0040);
        MainMenuActivity home = run.home();
        TextView editor = home.findViewById(R.id.editor);
        for (String query : new String[] {"botanical", "50.0578, 19.9103"}) {
            shadowOf(home).clearNextStartedActivities();
            editor.setText(query);
            editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            StartedApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            MapViewActivity map = run.open(run.started(MapViewActivity.class));
            frames(GlSurfaceRecorder.drawn(StartedApp.find(map.getWindow().getDecorView(), GLSurfaceView.class)));
            GeoPoint centre = run.service.mapController.getMapCenter();
            assertEquals(query, query.startsWith("b") ? "52.2154, 21.0265" : query, String.format(Locale.US, "%.4f, %.4f", centre.getLatitude(), centre.getLongitude()));
        }
    }

    /**
     * A query with several places lists them on the map; the map moves to the one picked from the
     * list, and stays there with the next GPS fix, and its page shows.
     */
    @Test
    @Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
    public void severalPlacesAreListedOnTheMapAndThePickedOneIsShown() throws Exception {
        run.fix(52.2300, 21.0040);
        MainMenuActivity home = run.home();
        TextView editor = home.findViewById(R.id.editor);
        shadowOf(home).clearNextStartedActivities();
        editor.setText("library");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartedApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        ListView list = (ListView) map.findViewById(android.R.id.list);
        StartedApp.waitFor(() -> list.getCount() == 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("University Library", ((PointListItem) list.getItemAtPosition(1)).label);

        GLSurfaceView surface = StartedApp.find(map.getWindow().getDecorView(), GLSurfaceView.class);
        GlSurfaceRecorder gl = Shadow.extract(surface);
        gl.renderer.onSurfaceCreated(null, null);
        gl.renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        frames(gl);
        list.performItemClick(list.getChildAt(1), 1, 1);
        run.fix(52.2301, 21.0040);
        frames(gl);
        assertEquals(false, list.isShown());
        assertEquals(52.2403, run.service.mapController.getMapCenter().getLatitude(), 1e-4);
        assertTrue(StartedApp.texts(map.findViewById(R.id.pager)).contains("University Library"));

        // Cleared, the map's search field offers no voice search: the map screen has none.
        StartedApp.tap(map.findViewById(R.id.clear));
        assertEquals(false, map.findViewById(R.id.voice).isShown());
    }
}

package com.welrira.ui.activity.search;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.carrotsearch.naviexpert.cityhints.IHint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.Location2;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.utils.hints.AbstractHintsAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the home menu against the stand-in server: an empty query is not sent, one with no
 * match tells so, and a query opens the map screen with the places the server found; while typing,
 * the city hints offer the user's places.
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
    public void typedTextIsHintedWithTheUsersPlaces() throws Exception {
        run.service.addRecentLocation(new FavoriteLocation("Castle Square", new Waypoint(new Location2(new GridPoint(52.2477, 21.0136)))));
        run.service.addRecentLocation(new FavoriteLocation("Freedom Square", new Waypoint(new Location2(new GridPoint(52.2385, 21.0175)))));
        MainMenuActivity home = run.home();
        MultiAutoCompleteTextView editor = home.findViewById(R.id.editor);

        // Both show before anything is typed; a name start typed at the cursor narrows them down.
        editor.getText().insert(editor.getSelectionStart(), "cas");
        StartedApp.waitFor(() -> editor.getAdapter().getCount() == 1);
        IHint hint = ((AbstractHintsAdapter) editor.getAdapter()).getHint(0);
        assertEquals("Castle Square", hint.getName());
        assertEquals(52.2477, hint.getHintPoint().getLocation().location.getLocationNode().getLatitude(), 1e-5);
    }
}

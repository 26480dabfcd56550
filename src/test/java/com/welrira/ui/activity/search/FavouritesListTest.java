package com.welrira.ui.activity.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.utils.PointListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites list opened from the home menu: a favourite is renamed, shared through the
 * system chooser, given its travel time and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesListTest {

    private StartedApp run;
    private PointsListFragmentActivity list;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private ListView rows() {
        return list.findViewById(android.R.id.list);
    }

    private PointListItem row(int i) {
        return (PointListItem) rows().getAdapter().getItem(i);
    }

    /** Long-clicks the first row and picks the option of the menu the list shows. */
    private void option(int label) {
        StartedApp.longClickOption(rows(), 0, list.getString(label));
    }

    @Test
    public void favouriteIsRenamedSharedTimedAndDeleted() throws Exception {
        run.service.session.settings.userLocations.addWithName(
                new FavoriteLocation(new Waypoint(new PointLocation(new GridPoint(52.2477, 21.0136)))), "Office");
        MainMenuActivity home = run.home();
        home.handleMenuAction(130);
        list = run.open(run.started(PointsListFragmentActivity.class));
        StartedApp.waitFor(() -> rows().getAdapter() != null && rows().getAdapter().getCount() == 1);
        assertEquals("Office", row(0).label);

        option(R.string.user_point_es_edit_name);
        AlertDialog naming = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.edit_text) != null) {
                naming = (AlertDialog) shown;
            }
        }
        ((EditText) naming.findViewById(R.id.edit_text)).setText("Work");
        naming.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        StartedApp.waitFor(() -> "Work".equals(row(0).label));
        assertEquals("Work", run.service.session.settings.userLocations.getNamed().get(0).label);

        shadowOf(list).clearNextStartedActivities();
        option(R.string.share);
        StartedApp.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).length() > 0);

        run.fix(52.2385, 21.0175);
        StartedApp.waitFor(() -> run.service.locationProvider.getLastLocationInfo() != null);
        option(R.string.check_travel_time);
        StartedApp.waitFor(() -> row(0).travelTime != null);

        option(R.string.user_points_s_delete);
        StartedApp.waitFor(() -> run.service.session.settings.userLocations.getNamed().isEmpty());
    }

    /**
     * The plus of the favourites list searches the map; the place chosen there is stored as a
     * favourite under its name and listed.
     */
    @Test
    public void placeChosenOnTheMapFromThePlusIsStoredAndListed() throws Exception {
        MainMenuActivity home = run.home();
        run.fix(52.2385, 21.0175);
        StartedApp.tap(home.getWindow().getDecorView(), home.getString(R.string.main_menu_favorites));
        list = run.open(run.started(PointsListFragmentActivity.class));
        StartedApp.find(list.findViewById(R.id.screen_title), ImageView.class).performClick();
        MapViewActivity map = run.open(run.started(MapViewActivity.class));

        TextView editor = (TextView) map.findViewById(R.id.editor);
        editor.setText("castle");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartedApp.waitFor(() -> StartedApp.texts(map.findViewById(R.id.pager)).contains("Castle Square"));
        StartedApp.tap(map.findViewById(R.id.pager), map.getString(R.string.choose));
        assertTrue(map.isFinishing());
        assertEquals("Castle Square", run.service.session.settings.userLocations.getNamed().get(0).label);

        StartedApp.tap(home.getWindow().getDecorView(), home.getString(R.string.main_menu_favorites));
        list = run.open(run.started(PointsListFragmentActivity.class));
        StartedApp.waitFor(() -> rows().getAdapter() != null && rows().getAdapter().getCount() == 1);
        assertEquals("Castle Square", row(0).label);
    }
}

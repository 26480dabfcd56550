package com.welrira.start;

import android.widget.ListAdapter;

import com.welrira.datamodel.GridPoint;
import com.welrira.services.gps.GpsStatusLocationManagerShadow;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.TwitterTrafficActivity;
import com.welrira.ui.controller.SliderMenuAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The traffic feed lists the reports other users sent around my position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManagerShadow.class)
public class TrafficFeedJobTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
        run.server.reports().add(1, new GridPoint(52.23, 21.01), "0000000000");
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void feedListsTheReportsAroundMe() throws Exception {
        MainMenuActivity menu = run.home();
        run.fix(52.231, 21.012);
        StartedApp.waitFor(() -> run.service.locationProvider.getLastLocationInfo() != null);

        menu.onActionSelected(SliderMenuAction.MAIN_MENU_TRAFFIC_INFO);
        TwitterTrafficActivity feed = run.open(run.started(TwitterTrafficActivity.class));
        StartedApp.waitFor(() -> !StartedApp.texts(feed.getListAdapter().getView(0, null, feed.getListView())).equals("No messages\n"));
        ListAdapter rows = feed.getListAdapter();
        assertEquals(1, rows.getCount());
        // The row is named by the warning type of the report, from the server's warning types.
        assertTrue(StartedApp.texts(rows.getView(0, null, feed.getListView())).matches("Speed camera\n.+\n"));
    }
}

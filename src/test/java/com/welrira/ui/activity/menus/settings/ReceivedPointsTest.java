package com.welrira.ui.activity.menus.settings;

import android.content.Intent;
import android.widget.ListView;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.Location2;
import com.welrira.legacy.R;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.MessageInfo;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.search.PointsListFragmentActivity;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.items.ListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * Points received in a message are kept among the account's places with their message, and the
 * account screen lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedPointsTest {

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
    public void receivedPointIsListedFromTheAccountScreen() throws Exception {
        TypedBundle message = new TypedBundle();
        message.put("sender", "+48600100200");
        message.put("text", "Meet me here");
        message.put("received", System.currentTimeMillis());
        run.service.session.settings.userLocations.add(new FavoriteLocation("Meeting point", new Date(),
                new Waypoint(new Location2(new GridPoint(52.2477, 21.0136))), new MessageInfo(message)));
        run.service.session.settings.userLocations.addWithName(
                new FavoriteLocation(new Waypoint(new Location2(new GridPoint(52.2297, 21.0035)))), "Office");

        run.home().handleMenuAction(210);
        SettingsAccountActivity account = run.open(run.started(SettingsAccountActivity.class));
        ListView rows = account.getListView();
        StartedApp.waitFor(() -> rows.getAdapter() != null);
        int received = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Integer title = ((ListItem) rows.getAdapter().getItem(i)).titleResId;
            if (title != null && title == R.string.monapi_show_msgs) {
                received = i;
            }
        }
        rows.performItemClick(null, received, received);
        Intent list = run.started(PointsListFragmentActivity.class);

        PointsListFragmentActivity points = run.open(list);
        ListView shown = points.findViewById(android.R.id.list);
        StartedApp.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals("Meeting point", ((PointListItem) shown.getAdapter().getItem(0)).label);
    }
}

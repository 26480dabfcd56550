package com.welrira.ui.activity.menus.settings;

import android.content.Intent;
import android.widget.ListView;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.MessageInfo;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.core.MonapiReceivedActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.search.PointsListFragmentActivity;
import com.welrira.ui.utils.PointListItem;
import com.welrira.ui.utils.items.ListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * Points received in a location SMS are kept among the account's places with their message, and
 * the account screen lists them.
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
    public void pointReceivedBySmsIsListedFromTheAccountScreen() throws Exception {
        MainMenuActivity home = run.home();
        run.service.session.settings.userLocations.addWithName(
                new FavoriteLocation(new Waypoint(new PointLocation(new GridPoint(52.2297, 21.0035)))), "Office");
        // A data SMS from +48600100200 (8-bit text after a port header) with the app's point link.
        byte[] text = "Meet me here welrira://point?lat=52.2477&lon=21.0136&q=Meeting%20point".getBytes();
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0x00, 0x40, 0x0B, (byte) 0x91, (byte) 0x84, 0x06, 0x10, 0x00, 0x02, (byte) 0xF0, 0x00, 0x04,
                0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00, (byte) (7 + text.length), 0x06, 0x05, 0x04, 0x3E, (byte) 0x81, 0x00, 0x00});
        pdu.write(text);
        // (Robolectric registers the manifest's receivers by action alone, so the broadcast goes
        // without its sms://localhost:port data.)
        run.app.sendBroadcast(new Intent("android.intent.action.DATA_SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}));
        ShadowLooper.idleMainLooper();
        MonapiReceivedActivity sms = run.open(run.started(MonapiReceivedActivity.class));
        StartedApp.waitFor(sms::isFinishing);
        MessageInfo message = run.service.session.settings.userLocations.getMarked().get(0).messageInfo;
        assertEquals("+48600100200", message.sender);

        home.handleMenuAction(210);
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

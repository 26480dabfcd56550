package com.welrira.ui.activity.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.bluetooth.BluetoothAutostartReceiver;
import com.welrira.datamodel.GridPoint;
import com.welrira.gcm.GcmSettingsScreen;
import com.welrira.datamodel.PointLocation;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.ServerMessagesActivity;
import com.welrira.ui.activity.menus.settings.preference.SettingsPreferenceActivity;
import com.welrira.ui.activity.misc.CreateShortcutActivity;
import com.welrira.ui.activity.misc.ExternalCreateShortcutActivity;
import com.welrira.ui.activity.misc.ShortcutsHandlerActivity;
import com.welrira.ui.activity.search.PointsListFragmentActivity;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's entry points from outside: a geo: link and the app's own navigate link, a link with
 * no data, and a home-screen shortcut made from the launcher and then used.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** The screen the start flow passes on to, through the home menu's proceed action. */
    private Intent proceeded(Activity entry) throws Exception {
        StartedApp.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent menu = run.started(MainMenuActivity.class);
        assertEquals(MainMenuActivity.PROCEED_ACTION, menu.getAction());
        return menu.getParcelableExtra("extra.action.intent");
    }

    private Activity link(String uri) {
        return run.open(new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri)).setClass(run.app, IntentsHandlerActivity.class));
    }

    @Test
    public void geoLinkShowsThePlaceAndTheAppsNavigateLinkStartsNavigation() throws Exception {
        Intent search = proceeded(link("geo:52.2477,21.0136?q=Castle Square"));
        MapViewActivity map = run.open(search);
        StartedApp.waitFor(() -> StartedApp.texts(map.getWindow().getDecorView()).contains("Castle Square"));
        // A link with a latitude alone opens the map's search too.
        assertEquals(MapViewActivity.class.getName(), proceeded(link("geo:52.2477")).getComponent().getClassName());

        Intent navigate = proceeded(link("welrira://navigate?lat=52.2477&lon=21.0136&type=1"));
        assertEquals(MapViewActivity.downloadAndNavigateIntent(run.app).getAction(), navigate.getAction());
        assertTrue(run.service.mapManager.getRouteRequest() != null);
    }

    @Test
    public void linkWithNoDataIsRefusedAndClosesTheApp() throws Exception {
        Activity handler = link(null);
        StartedApp.waitFor(() -> text(R.string.empty_data) != null);
        text(R.string.empty_data).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(handler.isFinishing());
    }

    @Test
    public void autostartActionFromOutsideOpensOnlyTheAutostartSettings() throws Exception {
        Intent autostart = new Intent(BluetoothAutostartReceiver.ACTION_SETTINGS_AUTOSTART).setClass(run.app, IntentsHandlerActivity.class);
        // Another app's intent for a screen that is not exported is not started.
        run.open(new Intent(autostart).putExtra("extra.settings.screen", new Intent(run.app, ServerMessagesActivity.class)));
        StartedApp.waitFor(() -> text(R.string.empty_data) != null);
        assertNull(shadowOf(run.app).peekNextStartedActivity());

        Intent settings = proceeded(run.open(new Intent(autostart).putExtra("extra.settings.screen",
                SettingsPreferenceActivity.createScreenIntent(run.app, GcmSettingsScreen.AUTOSTART, null, null))));
        assertEquals(SettingsPreferenceActivity.class.getName(), settings.getComponent().getClassName());
    }

    private AlertDialog text(int message) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView view = shown.findViewById(android.R.id.message);
            if (shown.isShowing() && view != null && view.getText().toString().equals(run.app.getString(message))) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }

    @Test
    public void shortcutMadeFromTheLauncherOpensTheRouteToItsPlace() throws Exception {
        run.service.addRecentLocation(new FavoriteLocation("Castle Square", new Waypoint(new PointLocation(new GridPoint(52.2477, 21.0136)))));
        Activity entry = run.open(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(run.app, ExternalCreateShortcutActivity.class));
        StartedApp.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent pick = run.started(PointsListFragmentActivity.class);

        PointsListFragmentActivity list = run.open(pick);
        shadowOf(list).setCallingActivity(entry.getComponentName());
        ListView rows = list.findViewById(android.R.id.list);
        StartedApp.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        int row = 0;
        while (((PointListItem) rows.getAdapter().getItem(row)).header) {
            row++;
        }
        rows.performItemClick(null, row, row);
        shadowOf(entry).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Intent compose = proceeded(entry);
        assertEquals(CreateShortcutActivity.class.getName(), compose.getComponent().getClassName());

        CreateShortcutActivity creator = run.open(compose);
        assertEquals("Castle Square", ((TextView) creator.findViewById(R.id.shortcut_name)).getText().toString());
        StartedApp.tap(creator.getWindow().getDecorView(), run.app.getString(R.string.create_shortcuts));
        ShortcutManager shortcuts = run.app.getSystemService(ShortcutManager.class);
        Intent used = shortcuts.getPinnedShortcuts().get(0).getIntent();

        ShortcutsHandlerActivity handler = run.open(used.setClass(run.app, ShortcutsHandlerActivity.class));
        Intent preview = run.started(RouteSettingsPreviewActivity.class);
        RouteSettingsPreviewActivity settings = run.open(preview);
        AlertDialog chooser = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown instanceof AlertDialog && shown.getOwnerActivity() == settings) {
                chooser = (AlertDialog) shown;
            }
        }
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(handler).receiveResult(preview, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        ShadowLooper.idleMainLooper();
        Intent navigate = run.started(MapViewActivity.class);
        assertEquals(MapViewActivity.downloadAndNavigateIntent(run.app).getAction(), navigate.getAction());
        assertTrue(run.service.mapManager.getRouteRequest() != null);
    }
}

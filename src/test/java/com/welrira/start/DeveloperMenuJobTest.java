package com.welrira.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.Location2;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.gps.GpsStatusLocationManagerShadow;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.debug.ShowLocationsActivity;
import com.welrira.ui.activity.menus.settings.SettingsDebugActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 16, job 6: the developer menu sets the server address where the app reads its server list,
 * exports the app's data to a ZIP file, shows the stored routes and the live-trip locations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManagerShadow.class)
public class DeveloperMenuJobTest {

    private StartedApp run;
    private SettingsDebugActivity menu;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
        run.home();
        menu = run.open(new Intent(run.app, SettingsDebugActivity.class));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    /** Taps the menu's row and returns the dialog it shows (found by its text among those shown). */
    private AlertDialog tap(String row, String dialogText) {
        ListAdapter rows = menu.getListAdapter();
        int i = 0;
        while (!StartedApp.texts(rows.getView(i, null, menu.getListView())).startsWith(row + "\n")) {
            i++;
        }
        menu.getListView().performItemClick(rows.getView(i, null, menu.getListView()), i, i);
        ShadowLooper.idleMainLooper();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && StartedApp.texts(dialog.getWindow().getDecorView()).contains(dialogText)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || StartedApp.texts(view).equals(text + "\n"))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void serverAddressIsStoredAsTheServerList() throws Exception {
        AlertDialog dialog = tap("Server address", "Specify the server address:");
        EditText address = find(dialog.getWindow().getDecorView(), EditText.class, null);
        assertEquals("socket://127.0.0.1:" + run.port, address.getText().toString());
        find(dialog.getWindow().getDecorView(), Button.class, "socket://main.server.example:8191").performClick();
        assertEquals("socket://main.server.example:8191", address.getText().toString());
        address.setText("socket://localhost:" + run.port);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[] { "socket://localhost:" + run.port }, run.service.coreClock.getServerAddresses());

        tap("Set default server address", "");
        assertEquals("", new DefaultRegistry(run.app).getString(RegistryKeys.SERVERS_LIST_KEY));
        assertFalse(Arrays.asList(run.service.coreClock.getServerAddresses()).contains("socket://localhost:" + run.port));
    }

    @Test
    public void dataIsExportedToAZipFile() throws Exception {
        AlertDialog dialog = tap("ZIP data and save to SD", "/export/paczka.zip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartedApp.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Saved "));
        try (ZipFile zip = new ZipFile(new File(Environment.getExternalStorageDirectory(), "export/paczka.zip"))) {
            assertNotNull(zip.getEntry("shared_prefs/" + run.app.getPackageName() + "_preferences.xml"));
            assertNotNull(zip.getEntry("files/application_settings"));
        }
    }

    @Test
    public void storedRoutesAreListed() throws Exception {
        Waypoint start = new Waypoint(new Location2(new GridPoint(52.2297, 21.0122)));
        Waypoint end = new Waypoint(new Location2(new GridPoint(50.0614, 19.9366)));
        run.service.session.settings.storedRoutes.addRoute("To Cracow", new PointDeclaration(new WaypointList(new Waypoint[] { start, end }),
                new LocationInfoList(new LocationInfo[0]), null, 0, null, null, null, null, null, null), true);
        AlertDialog dialog = tap("storedTrips", "name=To Cracow");
        assertEquals(1, dialog.getListView().getAdapter().getCount());
    }

    @Test
    public void liveTripLocationsAreShown() throws Exception {
        run.fix(52.231, 21.012);
        StartedApp.waitFor(() -> run.service.locationProvider.getLastLocationInfo() != null);

        tap("Show locations", "");
        ShowLocationsActivity locations = run.open(run.started(ShowLocationsActivity.class));
        StartedApp.waitFor(() -> StartedApp.texts(locations.getWindow().getDecorView()).startsWith("1\n"));
        ListView list = (ListView) locations.findViewById(com.welrira.legacy.R.id.locationsList);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(StartedApp.texts(list.getAdapter().getView(0, null, list)).contains("(52°13'51.59\" N, 21°00'43.19\" E)\nGPS\n"));
    }
}

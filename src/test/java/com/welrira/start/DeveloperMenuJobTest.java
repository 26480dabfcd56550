package com.welrira.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrira.configuration.IconSizeProvider;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.legacy.R;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.LocationInfoList;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.net.protocol.request.SynchronizationRequest;
import com.welrira.services.gps.GpsStatusLocationManagerShadow;
import com.welrira.services.notifications.NotificationMessageActivity;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.RegulationsInfoActivity;
import com.welrira.ui.activity.marketing.MarketingActivity;
import com.welrira.ui.activity.menus.fragments.TripPlannerActivity;
import com.welrira.ui.activity.menus.settings.MyProfileActivity;
import com.welrira.ui.activity.menus.settings.SettingsDebugActivity;
import com.welrira.ui.activity.misc.UserTutorialActivity;
import com.welrira.ui.activity.registration.RegistrationNewAccountEmailMarketActivity;
import com.welrira.ui.activity.registration.WizardEntryPointActivity;
import com.welrira.ui.graphics.icons.IconStoreKind;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.android.MicroEmulator;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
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
 * The developer menu's 18 rows, each tapped in the menu: the server address, data export, stored
 * routes, the next start's first-run and registration state, data download, the screens and
 * dialogs it opens, the notify prompt, hints search, icons, file list, the delayed exception and
 * the shown tutorials.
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
    public void storedRoutesAreListedByNameAndOpened() throws Exception {
        Waypoint start = new Waypoint(new PointLocation(new GridPoint(52.2297, 21.0122)));
        Waypoint end = new Waypoint(new PointLocation(new GridPoint(50.0614, 19.9366)));
        run.service.session.settings.storedRoutes.addRoute("To Cracow", new PointDeclaration(new WaypointList(new Waypoint[] { start, end }),
                new LocationInfoList(new LocationInfo[0]), null, 0, null, null, null, null, null, null), true);
        ListView list = tap("storedTrips", "To Cracow").getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("To Cracow\n", StartedApp.texts(list.getAdapter().getView(0, null, list)));
        list.performItemClick(null, 0, 0);
        assertEquals("action.edit.route", run.started(TripPlannerActivity.class).getStringExtra("param.action"));
    }

    /** A launcher start, as Android starts the app anew: the screen it goes on to. */
    private String nextStart() throws InterruptedException {
        Activity launcher = run.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(run.app, MicroEmulator.class));
        StartedApp.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void removedRegistrationThenResetFirstRunMakeTheNextStartsRegisterAndShowTheMarketingPages() throws Exception {
        PersistentRegistry persistent = new PersistentRegistry(run.app);
        persistent.putBoolean(PersistentRegistryKeys.SHOW_MARKETING_SCREENS, false);
        persistent.putInt(PersistentRegistryKeys.APP_STARTUP_COUNT, 7);
        tap("Remove registration info", "");
        assertEquals(WizardEntryPointActivity.class.getName(), nextStart());

        tap("Reset first run", "");
        assertEquals(0, persistent.getInt(PersistentRegistryKeys.APP_STARTUP_COUNT));
        assertEquals(MarketingActivity.class.getName(), nextStart());
    }

    @Test
    public void downloadDataBringsTheFavouritesThatTheAccountHoldsOnTheServer() throws Exception {
        FavoriteLocationList favourites = new FavoriteLocationList(new FavoriteLocation[] {
                new FavoriteLocation("Cottage", new Waypoint(new PointLocation(new GridPoint(49.2992, 19.9496)))) });
        run.server.accounts().get(run.account.id).sections.put(SynchronizationRequest.FAVORITES_HASH, new TypedBundle[] {
                new RevisionDigest(null, 50, RevisionDigest.fromParts(favourites).sha1).toBundle(), favourites.toBundle() });
        tap("download data", "");
        StartedApp.waitFor(() -> !run.service.session.settings.userLocations.getNamed().isEmpty());
        assertEquals("Cottage", run.service.session.settings.userLocations.getNamed().get(0).label);
    }

    @Test
    public void profileMarketMailAndRegulatoryRowsOpenTheirScreens() throws Exception {
        tap("My profile", "");
        run.open(run.started(MyProfileActivity.class));

        tap("MarketMail", "");
        Activity mail = run.open(run.started(RegistrationNewAccountEmailMarketActivity.class));
        assertTrue(StartedApp.texts(mail.getWindow().getDecorView()).contains("Nickname prompt"));

        tap("Regulatory", "");
        RegulationsInfoActivity eula = run.open(run.started(RegulationsInfoActivity.class));
        StartedApp.waitFor(() -> StartedApp.texts(eula.getWindow().getDecorView()).contains("Licence agreement (stand-in text"));
    }

    @Test
    public void notifyPromptIsPostedThreeSecondsAfterTheTapAndOpensTheReminderScreen() throws Exception {
        NotificationManager notifications = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        tap("Show Notify Prompt", "");
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(notifications).getNotification(8));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Notification prompt = shadowOf(notifications).getNotification(8);
        assertEquals("Notification prompt", shadowOf(prompt).getContentText());
        assertEquals(NotificationMessageActivity.class.getName(),
                shadowOf(prompt.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void exceptionIsThrownThreeSecondsAfterTheTap() throws Exception {
        tap("Throw Exception (3s delay)", "");
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        try {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            throw new AssertionError("no exception");
        } catch (RuntimeException e) {
            assertEquals("Debug exception", e.getMessage());
        }
    }

    @Test
    public void hintsSearchListsTheHintsOfTheUsersPlacesAndOfTheExamples() throws Exception {
        run.service.session.settings.userLocations.addWithName(
                new FavoriteLocation(new Waypoint(new PointLocation(new GridPoint(52.2477, 21.0136)))), "Office");
        run.home();
        menu = run.open(new Intent(run.app, SettingsDebugActivity.class));
        ListView rows = tap("HintsSearch", "Office").getListView();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Office: Office;", rows.getAdapter().getItem(0));
        assertEquals("Free search help example:", rows.getAdapter().getItem(1));
    }

    @Test
    public void iconsOfEveryKindAreShownUnderTheirKind() throws Exception {
        // The log-in sync brings the stand-in's sheets (data/icons.tsv): nine POI category icons,
        // none of public transport.
        StartedApp.waitFor(() -> run.service.drawableFactory.getIconStore(IconStoreKind.PARKING_TYPE) != null);
        AlertDialog dialog = tap("show icons", "PARKING_TYPE");
        ViewGroup icons = (ViewGroup) find(dialog.getWindow().getDecorView(), android.widget.TextView.class, "PLACE_CATEGORY").getParent();
        assertEquals("PLACE_CATEGORY\n", StartedApp.texts(icons.getChildAt(0)));
        assertEquals("PUBLIC_TRANSPORT\n", StartedApp.texts(icons.getChildAt(10)));
        assertEquals(new IconSizeProvider(run.app).indexOf("icons.plc"), ((ImageView) icons.getChildAt(1)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void destinationDialogOffersToSaveTheParkingPlaceOnlyWithParking() throws Exception {
        AlertDialog noParking = tap("Destination dialog\nno parking", "Destination");
        assertEquals(View.GONE, noParking.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        noParking.dismiss();

        AlertDialog parking = tap("Destination dialog\nparking", "Destination");
        parking.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog place = (AlertDialog) StartedApp.dialog("Save parking location label");
        ((EditText) place.findViewById(R.id.parking_location_level)).setText("-1");
        ((EditText) place.findViewById(R.id.parking_location_spot)).setText("A7");
        place.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("-1 A7", run.service.parkingManager.getLevel() + " " + run.service.parkingManager.getSpot());
    }

    @Test
    public void fileListShowsTheAppsDirectoriesAndTheFilesOfAPickedOne() throws Exception {
        ListView dirs = tap("listFiles", "cache/").getListView();
        assertEquals(Arrays.asList("cache/", "files/"), Arrays.asList(StartedApp.texts(dirs.getAdapter().getView(0, null, dirs)).trim(),
                StartedApp.texts(dirs.getAdapter().getView(1, null, dirs)).trim()));
        dirs.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        ListAdapter files = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < files.getCount(); i++) {
            names.append(((File) files.getItem(i)).getName()).append(' ');
        }
        assertTrue(names.toString(), names.toString().contains("application_settings "));
    }

    @Test
    public void clearedTutorialsShowAgain() throws Exception {
        run.started(UserTutorialActivity.class);
        tap("Clear shown tutorials in NEPreferences", "");
        run.home();
        run.started(UserTutorialActivity.class);
    }
}

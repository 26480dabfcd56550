package com.welrira.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.controller.SliderMenuAction;
import com.welrira.view.SliderMenuItem;
import com.welrira.view.ProgressButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the README's start command runs it, for the job tests: a stand-in server on a free
 * port with one account, the permissions granted, the account in the credential store, the bound
 * service created, and the home menu open with the service started as its screen starts it.
 */
public final class StartedApp implements AutoCloseable {

    public final Application app = RuntimeEnvironment.getApplication();
    public final File accountsFile;
    public final Accounts.Account account;
    public final StandInServer server;
    public final int port;
    public final ServiceController<ContextService> controller = Robolectric.buildService(ContextService.class);
    public final ContextService service;

    public StartedApp(File dataDir) throws Exception {
        this(dataDir, new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin"), null);
    }

    /**
     * Logged in as the given account of the accounts file, or as a new one when it is null.
     */
    public StartedApp(File dataDir, File accountsFile, Accounts.Account account) throws Exception {
        this.accountsFile = accountsFile;
        this.account = account != null ? account : new Accounts(accountsFile).create();
        server = new StandInServer(dataDir, accountsFile);
        port = server.start(0);
        new DefaultRegistry(app).putString(RegistryKeys.SERVERS_LIST_KEY, "socket://127.0.0.1:" + port);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        service = controller.create().get();
        service.credentialStore.saveCredentials(this.account.cert, this.account.id, false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContextService.class),
                service.onBind(new Intent(app, ContextService.class)));
    }

    /**
     * A GPS fix at the point, as the phone's GPS reports it, taken by the app's location thread.
     */
    public void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(service.locationProvider.implementation.getLooper()).idle();
    }

    /**
     * The service started and initialized as the first screen's start and bind do, with no screen.
     */
    public ContextService startService() throws InterruptedException {
        controller.withIntent(new Intent(app, ContextService.class).putExtra("param.activity_intent", new Intent(Intent.ACTION_MAIN))).startCommand(0, 1);
        service.initialize();
        waitFor(10000, () -> service.initialized);
        return service;
    }

    /**
     * A copy of the stand-in server's data folder in the directory, for a test that changes it.
     */
    public static File dataCopy(File dir) throws IOException {
        java.nio.file.Path source = new File("stubs/server/data").toPath();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(source)) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) files::iterator) {
                if (!p.equals(source)) {
                    Files.copy(p, dir.toPath().resolve(source.relativize(p).toString()));
                }
            }
        }
        return dir;
    }

    /**
     * The home menu, once the service has logged in.
     */
    public MainMenuActivity home() throws InterruptedException {
        MainMenuActivity menu = open(new Intent(app, MainMenuActivity.class));
        waitFor(() -> service.initialized && service.remoteAuth.isLoggedIn());
        return menu;
    }

    /**
     * Taps the home menu drawer's entry of the action.
     */
    public static void drawer(MainMenuActivity home, SliderMenuAction action) {
        ListView entries = (ListView) home.findViewById(R.id.slider_menu);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (((SliderMenuItem) entries.getAdapter().getItem(i)).action == action) {
                entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + action);
    }

    /**
     * Builds and shows the screen the intent names (as Android does for a started activity) and
     * delivers the service start that the screen asks for.
     */
    public <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            // Robolectric lists the binds with the starts; a start carries the Bluetooth flag.
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                if (started.hasExtra("param_initialize_service_on_start")) {
                    controller.withIntent(started).startCommand(0, 1);
                }
            }
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * As open, with the screen's controller, for a test that takes the screen through its life
     * cycle while another one shows over it (next, back).
     */
    public <T extends Activity> ActivityController<T> openController(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.hasExtra("param_initialize_service_on_start")) {
                controller.withIntent(started).startCommand(0, 1);
            }
        }
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * The latest start of the screen class, from the starts recorded so far (Robolectric records
     * the app's starts in one list; the home menu's tutorial start is among them).
     */
    public Intent started(Class<?> screen) {
        Intent found = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        assertTrue(screen.getSimpleName() + " started", found != null);
        return found;
    }

    /**
     * Runs the main looper until the condition holds (the network threads answer meanwhile).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(5000, condition);
    }

    public static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        for (long i = 0; i < millis / 25 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition met in time", condition.getAsBoolean());
    }

    /**
     * The texts of the visible text views under the view, one a line.
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The first view of the type under the view, the view itself included, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the view as a finger does: a ProgressButton takes the tap on its inner container, a
     * disabled view takes it without a click.
     */
    public static void tap(View view) {
        View target = view instanceof ProgressButton ? view.findViewById(com.welrira.legacy.R.id.main_container) : view;
        assertTrue("shown to be tapped: " + view, target.isShown());
        if (target.isEnabled()) {
            target.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the shown text under the root that reads the label (a button's, a link's or a
     * ProgressButton's caption): the tap reaches the nearest view that takes clicks.
     */
    public static void tap(View root, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof TextView && view.isShown() && label.contentEquals(((TextView) view).getText())) {
                for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.hasOnClickListeners()) {
                        tap(v);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("nothing to tap reads " + label);
    }

    /**
     * Taps the row of the first list under the root whose texts hold a line that reads the text.
     */
    public static void tapRow(View root, String text) {
        ListView list = find(root, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (("\n" + texts(row)).contains("\n" + text + "\n")) {
                list.performItemClick(row, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row reads " + text);
    }

    /**
     * The showing dialog whose texts hold the text, or null: a screen's dialog is found among the
     * stand-in server's pop-ups, which may show at any status poll.
     */
    public static Dialog dialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Opens the map screen's menu afresh with its button (closing it first when it shows, as the
     * screen opens it at its start) and taps the entry.
     */
    public static void mapMenu(Activity map, String entry) {
        View pager = map.findViewById(com.welrira.legacy.R.id.map_menu_pager_view);
        if (pager.getVisibility() == View.VISIBLE) {
            map.findViewById(com.welrira.legacy.R.id.menu).performClick();
            ShadowLooper.idleMainLooper();
        }
        map.findViewById(com.welrira.legacy.R.id.menu).performClick();
        ShadowLooper.idleMainLooper();
        tap(pager, entry);
    }

    /**
     * Long-clicks the list's row and picks the option of the menu that the long click shows.
     */
    public static void longClickOption(ListView list, int position, String option) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ShadowLooper.idleMainLooper();
        Dialog menu = dialog(option);
        ListView options = menu != null ? find(menu.getWindow().getDecorView(), ListView.class) : null;
        for (int i = 0; options != null && i < options.getCount(); i++) {
            if (option.equals(String.valueOf(options.getItemAtPosition(i)))) {
                options.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /**
     * Opens the screen that the one below started, which stops meanwhile, as on a phone.
     */
    public static ActivityController<?> next(ActivityController<?> below) throws Exception {
        for (int i = 0; i < 200 && shadowOf(below.get()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Intent intent = shadowOf(below.get()).getNextStartedActivity();
        below.pause().stop();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /**
     * Hands the finished screen's result to the one below it, which comes back to the front.
     */
    public static void back(ActivityController<?> finished, ActivityController<?> below) {
        shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
        finished.pause().stop().destroy();
        below.restart().start().resume().postResume();
        ShadowLooper.idleMainLooper();
    }

    public void stop() throws IOException {
        server.stop();
    }

    @Override
    public void close() throws IOException {
        stop();
    }
}

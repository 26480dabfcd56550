package com.welrira.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrira.roamingprotector.light.helpers.ProtectorSettings;
import com.welrira.services.context.ContextService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the README's start command. It starts the app under Robolectric as Android does
 * (the Application from the manifest, then the launcher activity, or -Dstart.activity=CLASS,
 * optionally with -Dstart.action=ACTION, -Dstart.data=URI and -Dstart.extras=KEY=VALUE[,KEY=VALUE] string extras) and prints what the screen shows. The server list setting
 * points at the stand-in server on this machine (-Dstart.servers, default socket://127.0.0.1:8191).
 * -Dstart.credentials=ID:CERT starts as that account of the server (its id and certificate).
 * -Dstart.limits=URL points the roaming protector's data limit setting at the stand-in's HTTP limits.
 * Each screen runs until it starts the next one, which is opened in turn (-Dstart.wait seconds,
 * default 10, and -Dstart.hops, default 3).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_servers_list", System.getProperty("start.servers", "socket://127.0.0.1:8191")).commit();
        ProtectorSettings.configUrl = System.getProperty("start.limits", ProtectorSettings.configUrl);
        System.out.println("application: " + app.getClass().getName());
        // As a user who has allowed what the manifest asks for (-Dstart.permissions=ask to be asked).
        if (!"ask".equals(System.getProperty("start.permissions"))) {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(requested);
        }
        // Android creates the bound service when a screen binds it; Robolectric only records the
        // bind, so the service is created here and its binder handed to every bind.
        ServiceController<ContextService> service = Robolectric.buildService(ContextService.class).create();
        // As a registered user: -Dstart.credentials=ID:CERT stores the account in the app's credential store.
        String credentials = System.getProperty("start.credentials");
        if (credentials != null) {
            service.get().credentialStore.saveCredentials(credentials.split(":", 2)[1], credentials.split(":", 2)[0], false);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContextService.class),
                service.get().onBind(new Intent(app, ContextService.class)));
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            if (found.isEmpty()) {
                System.out.println("no launcher activity in the manifest");
                return;
            }
            name = found.get(0).activityInfo.name;
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setComponent(new ComponentName(app, name));
        if (System.getProperty("start.data") != null) {
            intent.setData(Uri.parse(System.getProperty("start.data")));
        }
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Follows the start flow: waits (-Dstart.wait seconds, default 10) for each screen to
        // start the next one, and opens it in turn (-Dstart.hops, default 3).
        for (int hop = Integer.getInteger("start.hops", 3); ; hop--) {
            // The screen started the service too (CoreActivity.onStart); Robolectric only records
            // it, with the binds (a start carries the Bluetooth flag).
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                if (started.hasExtra("param_initialize_service_on_start")) {
                    service.withIntent(started).startCommand(0, 1);
                }
            }
            Intent next = null;
            for (long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.wait", 10); next == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(activity).peekNextStartedActivity();
                if (next == null) {
                    Thread.sleep(100);
                }
            }
            show(activity);
            if (next == null || hop == 0 || next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                return;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity activity) {
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts("  ", activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts("  ", dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("next activity: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.toString()));
        }
    }

    private static void printTexts(String indent, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(indent, group.getChildAt(i));
            }
        }
    }
}

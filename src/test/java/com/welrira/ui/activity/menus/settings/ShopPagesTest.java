package com.welrira.ui.activity.menus.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.start.RunningService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services screen against the stand-in server: the shop page lists the packages the server
 * offers; a free voice chosen on the voices page is downloaded and becomes the voice.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {

    @Test
    public void shopPageListsTheServersPackages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (RunningService running = new RunningService(app)) {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContextService.class),
                    running.service.onBind(new Intent(app, ContextService.class)));
            SettingsAccountServicesActivity shop = Robolectric.buildActivity(SettingsAccountServicesActivity.class,
                    new Intent(app, SettingsAccountServicesActivity.class).putExtra("param.page_index", 1)).setup().get();
            for (int i = 0; i < 300 && shop.findViewById(R.id.container).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();
            List<String> texts = new ArrayList<>();
            collect(shop.findViewById(R.id.container), texts);
            assertTrue(texts.toString(), texts.contains("Navigation for a month"));
        }
    }

    @Test
    public void aFreeVoiceChosenOnTheVoicesPageIsDownloadedAndSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (RunningService running = new RunningService(app)) {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContextService.class),
                    running.service.onBind(new Intent(app, ContextService.class)));
            SettingsAccountServicesActivity voices = Robolectric.buildActivity(SettingsAccountServicesActivity.class,
                    new Intent(app, SettingsAccountServicesActivity.class).putExtra("param.page_index", 2)).setup().get();
            for (int i = 0; i < 300 && voices.findViewById(R.id.container).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();
            ListView list = findList(voices.findViewById(R.id.container));
            int olek = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(list.getAdapter().getView(i, null, list), row);
                if (row.contains("Olek")) {
                    olek = i;
                }
            }
            list.performItemClick(list.getAdapter().getView(olek, null, list), olek, olek);
            ShadowLooper.idleMainLooper();
            // The server's pop-ups may show among the screen's dialogs: the voice's own is found by
            // its title.
            AlertDialog voice = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(d -> texts(d).startsWith("[Olek")).findFirst().get();
            voice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String changed = app.getString(R.string.reader_voice_changed) + " Olek";
            boolean shown = false;
            for (int i = 0; i < 300 && !shown; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                shown = ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d).contains(changed));
            }
            assertTrue(shown);
        }
    }

    private static String texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

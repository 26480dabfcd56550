package com.welrira.ui.activity.menus.settings;

import android.app.Application;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services screen against the stand-in server: the shop page lists the packages the server
 * offers.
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

package com.welrira.start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.RegistrationCheckActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A registered user's home menu: it binds the service, stays open with its two lists, and sends
 * the user to no registration check.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuStartTest {

    @Test
    public void registeredUserStaysInTheHomeMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File accountsFile = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        Accounts.Account account = new Accounts(accountsFile).create();
        StandInServer server = new StandInServer(new File("stubs/server/data"), accountsFile);
        int port = server.start(0);
        try {
            new DefaultRegistry(app).putString(RegistryKeys.SERVERS_LIST_KEY, "socket://127.0.0.1:" + port);
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            ContextService service = Robolectric.buildService(ContextService.class).create().get();
            service.credentialStore.saveCredentials(account.cert, account.id, false);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContextService.class),
                    service.onBind(new Intent(app, ContextService.class)));
            MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
            for (int i = 0; i < 100 && !service.initialized; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            assertFalse(menu.isFinishing());
            assertEquals(2, ((ViewPager) menu.findViewById(R.id.main_menu_pager)).getAdapter().getCount());
            for (Intent next = shadowOf(menu).getNextStartedActivity(); next != null; next = shadowOf(menu).getNextStartedActivity()) {
                assertNotEquals(RegistrationCheckActivity.class.getName(), next.getComponent().getClassName());
            }
        } finally {
            server.stop();
        }
    }
}

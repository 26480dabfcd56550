package com.welrira.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.marketing.MarketingActivity;
import com.welrira.ui.activity.registration.WizardEntryPointActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.android.MicroEmulator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user's first start: the launcher, started as Android does, reaches the registration gate.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void newUserReachesRegistrationGate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = new StandInServer(new File("stubs/server/data"),
                new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin"));
        int port = server.start(0);
        try {
            new DefaultRegistry(app).putString(RegistryKeys.SERVERS_LIST_KEY, "socket://127.0.0.1:" + port);
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            ContextService service = Robolectric.buildService(ContextService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContextService.class),
                    service.onBind(new Intent(app, ContextService.class)));
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MicroEmulator.class);
            Activity launcher = Robolectric.buildActivity(MicroEmulator.class, launch).setup().get();
            ShadowLooper.idleMainLooper();

            Intent next = shadowOf(launcher).getNextStartedActivity();
            assertNotNull(next);
            String name = next.getComponent().getClassName();
            assertTrue(name, name.equals(MarketingActivity.class.getName()) || name.equals(WizardEntryPointActivity.class.getName()));
        } finally {
            server.stop();
        }
    }
}

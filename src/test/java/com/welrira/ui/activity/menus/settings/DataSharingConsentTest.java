package com.welrira.ui.activity.menus.settings;

import android.app.Application;

import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.core.RegulatoryHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data-sharing (traffic-data programme) consent: withdrawing it on its screen tells the
 * stand-in server, which keeps the choice, and the app's setting follows the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSharingConsentTest {

    @Test
    public void withdrawnConsentIsSentAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File accountsFile = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        Accounts accounts = new Accounts(accountsFile);
        Accounts.Account me = accounts.create();
        me.ctAgreement = true;
        accounts.changed();
        DefaultRegistry settings = new DefaultRegistry(app);
        settings.putBoolean(RegistryKeys.INDIVIDUAL_CT_AGREEMENT, true);
        try (StartedApp running = new StartedApp(new File("stubs/server/data"), accountsFile, me)) {
            running.startService();
            CtAgreementActivity screen = Robolectric.buildActivity(CtAgreementActivity.class).setup().get();

            screen.onButtonClicked(RegulatoryHelper.Button.POSITIVE);
            for (int i = 0; i < 300 && settings.getBoolean(RegistryKeys.INDIVIDUAL_CT_AGREEMENT); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(settings.getBoolean(RegistryKeys.INDIVIDUAL_CT_AGREEMENT));
            assertEquals(Boolean.FALSE, new Accounts(accountsFile).get(me.id).ctAgreement);
        }
    }
}

package com.welrira.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.ui.activity.core.RegulationsInfoActivity;
import com.welrira.ui.activity.menus.HelpMenuActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.misc.AboutProgramActivity;
import com.welrira.ui.activity.misc.AcknowledgementsActivity;
import com.welrira.ui.controller.SliderMenuAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * From the help menu, the about screen with its version and the update check
 * against the server (which knows a newer version), the acknowledgements, the EULA and the privacy notice. A client
 * at the server's latest version is told it is up to date. The rate prompt: not on the start that
 * shows the home menu's tutorial, then on a start 20 starts after the last prompt; rating opens the
 * store page and the prompt is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutJobTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        Path data = StartedApp.dataCopy(folder.getRoot()).toPath();
        Files.write(data.resolve("latest_version.tsv"), "99.0\thttp://127.0.0.1/update\n".getBytes(StandardCharsets.UTF_8));
        run = new StartedApp(data.toFile());
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private static void tapRow(HelpMenuActivity help, String text) {
        ListAdapter rows = help.getListAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (StartedApp.texts(rows.getView(i, null, help.getListView())).equals(text + "\n")) {
                help.getListView().performItemClick(rows.getView(i, null, help.getListView()), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aboutChecksForUpdateAndShowsTheTexts() throws Exception {
        MainMenuActivity menu = run.home();
        StartedApp.drawer(menu, SliderMenuAction.MAIN_MENU_ABOUT);
        HelpMenuActivity help = run.open(run.started(HelpMenuActivity.class));

        tapRow(help, "About program");
        AboutProgramActivity about = run.open(run.started(AboutProgramActivity.class));
        assertTrue(StartedApp.texts(about.getWindow().getDecorView()).startsWith("About program version 1.0\n"));
        about.findViewById(R.id.update).performClick();
        StartedApp.waitFor(() -> about.getSupportFragmentManager().findFragmentByTag("update_dialog") != null);
        AlertDialog update = (AlertDialog) ((DialogFragment) about.getSupportFragmentManager().findFragmentByTag("update_dialog")).getDialog();
        assertTrue(StartedApp.texts(update.getWindow().getDecorView()).contains("Version 99.0 is available (you have 1.0)"));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent download = org.robolectric.Shadows.shadowOf(run.app).getNextStartedActivity();
        assertEquals("http://127.0.0.1/update", download.getDataString());

        about.findViewById(R.id.about_licenses).performClick();
        AcknowledgementsActivity licences = run.open(run.started(AcknowledgementsActivity.class));
        ListView list = (ListView) licences.findViewById(R.id.acknowledgements_list);
        assertEquals(6, list.getAdapter().getCount());
        assertTrue(StartedApp.texts(list.getAdapter().getView(1, null, list)).startsWith("Dagger\n"));

        tapRow(help, "My account show eula title");
        RegulationsInfoActivity eula = run.open(run.started(RegulationsInfoActivity.class));
        StartedApp.waitFor(() -> StartedApp.texts(eula.getWindow().getDecorView()).contains("Licence agreement (stand-in text"));

        // The privacy notice of the app's language comes from the plain document.
        tapRow(help, "My account privacy policy title");
        RegulationsInfoActivity privacy = run.open(run.started(RegulationsInfoActivity.class));
        StartedApp.waitFor(() -> StartedApp.texts(privacy.getWindow().getDecorView()).contains("Privacy notice (stand-in text"));
    }

    @Test
    public void latestVersionIsUpToDate() throws Exception {
        Files.copy(new File("stubs/server/data/latest_version.tsv").toPath(), folder.getRoot().toPath().resolve("latest_version.tsv"), StandardCopyOption.REPLACE_EXISTING);
        run.home();
        AboutProgramActivity about = run.open(new android.content.Intent(run.app, AboutProgramActivity.class));
        about.findViewById(R.id.update).performClick();
        StartedApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Update up to date", ShadowToast.getTextOfLatestToast());
        assertNull(about.getSupportFragmentManager().findFragmentByTag("update_dialog"));
    }

    @Test
    public void ratePromptAfterTwentyStartsOpensTheStorePage() throws Exception {
        PersistentRegistry persistent = new PersistentRegistry(run.app);
        persistent.putBoolean(PersistentRegistryKeys.ASK_FOR_APP_RATE, true);
        persistent.putInt(PersistentRegistryKeys.APP_STARTUP_COUNT, 20);
        persistent.putInt(PersistentRegistryKeys.PREVIOUS_APP_RATE_PROMPT, 0);
        MainMenuActivity first = run.home();
        assertNull(first.getSupportFragmentManager().findFragmentByTag("app.rate.dialog"));

        MainMenuActivity menu = run.home();
        AlertDialog prompt = (AlertDialog) ((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("app.rate.dialog")).getDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent store = org.robolectric.Shadows.shadowOf(run.app).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(store.getAction())) {
            store = org.robolectric.Shadows.shadowOf(run.app).getNextStartedActivity();
        }
        assertEquals("market://details?id=" + run.app.getPackageName(), store.getDataString());
        assertFalse(persistent.getBoolean(PersistentRegistryKeys.ASK_FOR_APP_RATE));
    }
}

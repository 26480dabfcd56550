package com.welrira.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrira.legacy.R;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 16, job 5: from the help menu, the about screen with its version and the update check
 * against the server (which knows a newer version), the acknowledgements and the EULA.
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
        menu.onActionSelected(SliderMenuAction.MAIN_MENU_HELP);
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
    }
}

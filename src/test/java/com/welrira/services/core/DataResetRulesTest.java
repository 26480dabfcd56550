package com.welrira.services.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.welrira.legacy.R;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.SettingsDialogLauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The data reset of the settings: the chosen group (the on-board computer's statistics) is cleared
 * only after the confirmation, by the service that holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataResetRulesTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private static AlertDialog dialog(SettingsDialogLauncherActivity screen, String tag) {
        return (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static View row(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof CheckedTextView && label.equals(((CheckedTextView) child).getText().toString())) {
                    return group;
                }
                View found = row(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void onBoardComputerIsClearedAfterTheConfirmation() throws Exception {
        run.home();
        LocationTracker tracker = run.service.session.settings.drivingStats;
        tracker.statistics.addDistance(5000, 60000, false);
        SettingsDialogLauncherActivity screen = run.open(new Intent(run.app, SettingsDialogLauncherActivity.class)
                .setAction(SettingsDialogHelper.DIALOG_SETTINGS_CLEANUP.name()));

        AlertDialog choice = dialog(screen, "dialog");
        row(choice.getWindow().getDecorView(), "On board css on board comp").findViewById(R.id.clicker).performClick();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5000.0, tracker.statistics.toBundle().getDouble("total.distance"), 0.0);

        AlertDialog confirm = dialog(screen, "cleanup_dialog");
        assertTrue(StartedApp.texts(confirm.getWindow().getDecorView()).contains("On board css on board comp"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0.0, tracker.statistics.toBundle().getDouble("total.distance"), 0.0);
        assertTrue(screen.isFinishing());
    }
}

package com.welrira.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.ui.activity.menus.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The rate prompt: not on the start that shows the home menu's tutorial, then on a start 20 starts
 * after the last prompt; rating opens the store page and the prompt is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptRulesTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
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

package com.welrira.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.notifications.NotificationMessageActivity;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.ui.activity.marketing.MarketingActivity;
import com.welrira.ui.activity.misc.UserTutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.android.MicroEmulator;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First-run onboarding: the marketing pages once before the wizard, the home menu's tutorial once,
 * and the offline reminder's screen that leads back into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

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
    public void newUserSeesTheMarketingPagesOnce() throws Exception {
        run.service.credentialStore.clearCredentials();
        new PersistentRegistry(run.app).putBoolean(PersistentRegistryKeys.SHOW_MARKETING_SCREENS, true);
        Activity launcher = run.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(run.app, MicroEmulator.class));
        StartedApp.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        run.started(MarketingActivity.class);
        assertFalse(new PersistentRegistry(run.app).getBoolean(PersistentRegistryKeys.SHOW_MARKETING_SCREENS));
    }

    @Test
    public void homeMenuTutorialIsShownOnceAndClosesPastItsLastPage() throws Exception {
        run.home();
        UserTutorialActivity tutorial = run.open(run.started(UserTutorialActivity.class));
        View page = tutorial.getWindow().getDecorView();
        assertTrue(StartedApp.texts(page).startsWith(run.app.getString(R.string.tutorial_main_menu_content) + "\nClose\n"));
        StartedApp.tap(page, run.app.getString(R.string.close));
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

        run.home();
        Intent next = shadowOf(run.app).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(UserTutorialActivity.class.getName()))) {
            next = shadowOf(run.app).getNextStartedActivity();
        }
        assertNull(next);
    }

    @Test
    public void offlineReminderScreenLeadsBackIntoTheApp() throws Exception {
        NotificationMessageActivity reminder = run.open(new Intent(run.app, NotificationMessageActivity.class));
        assertEquals(run.app.getString(R.string.notification_activity_prompt, run.app.getString(R.string.name)),
                ((TextView) reminder.findViewById(R.id.notificationMessage)).getText().toString());
        StartedApp.tap(reminder.getWindow().getDecorView(), run.app.getString(R.string.go_further));
        assertTrue(reminder.isFinishing());
        run.started(MicroEmulator.class);
    }
}

package com.welrira.ui.activity.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.welrira.services.core.CrashLogReporter;
import com.welrira.services.core.logs.TestLogging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The crash report that CoreActivity sends on its next bind: a log saved for the dialog case waits
 * for the user's consent; declining drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportCrashActivityTest {

    private Activity host;
    private CrashLogReporter reporter;

    @Before
    public void setUp() {
        TestLogging.initFor(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        reporter = new CrashLogReporter(host);
    }

    private void saveCrash(boolean shouldAsk) {
        reporter.saveCrashLog(Thread.currentThread(), new IllegalStateException("boom"), new Date(0L),
                "details", "job", "brand", "rev", shouldAsk, 1);
    }

    @Test
    public void nothingStoredStartsNothing() {
        ReportCrashActivity.sendPendingReports(host, "http://127.0.0.1:1/crash", "42");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void askingLogOpensConsentScreenAndDecliningDropsIt() {
        saveCrash(true);
        ReportCrashActivity.sendPendingReports(host, "http://127.0.0.1:1/crash", "42");

        final Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ReportCrashActivity.class.getName(), started.getComponent().getClassName());

        final ReportCrashActivity screen = Robolectric.buildActivity(ReportCrashActivity.class, started).setup().get();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final SharedPreferences stored = reporter.getPreferences();
        assertFalse(stored.contains("stacktrace"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logWithoutAskIsSentWithoutAsking() {
        saveCrash(false);
        ReportCrashActivity.sendPendingReports(host, "http://127.0.0.1:1/crash", "42");
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}

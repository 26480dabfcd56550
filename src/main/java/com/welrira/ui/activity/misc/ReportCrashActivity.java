package com.welrira.ui.activity.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.services.core.CrashLogReporter;
import com.welrira.ui.activity.core.BaseActivity;

/**
 * Sends the crash log that CrashLogReporter keeps. A log saved with "should.ask" is sent only
 * after the user agrees in this screen's dialog; others are sent at once, off the main thread.
 * The log is cleared once the server has taken it, or when the user declines.
 */
public class ReportCrashActivity extends BaseActivity {

    private static final String EXTRA_URL = "extra.url";
    private static final String EXTRA_CLIENT_ID = "extra.client.id";

    /**
     * Sends (or asks about) a crash log left from an earlier run, if there is one.
     */
    public static void sendPendingReports(final Activity activity, final String url, final String clientId) {
        final CrashLogReporter reporter = new CrashLogReporter(activity);
        if (reporter.getPreferences().contains("stacktrace")) {
            sendReport(activity, url, clientId, reporter, true);
        }
    }

    /**
     * @param askIfRequested when the stored log asks for the user's consent, open this screen
     *                       instead of sending
     */
    public static void sendReport(final Context context, final String url, final String clientId, final CrashLogReporter reporter, final boolean askIfRequested) {
        if (askIfRequested && reporter.getPreferences().getBoolean("should.ask", false)) {
            final Intent intent = new Intent(context, ReportCrashActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_CLIENT_ID, clientId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        new Thread(() -> {
            if (Boolean.TRUE.equals(reporter.sendReport(url, clientId))) {
                reporter.clearPreferences();
            }
        }, "crash-report").start();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        final String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        final CrashLogReporter reporter = new CrashLogReporter(this);
        new AlertDialog.Builder(this)
                .setMessage(R.string.report_crash_question)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    sendReport(this, url, clientId, reporter, false);
                    finish();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    reporter.clearPreferences();
                    finish();
                })
                .show();
    }
}

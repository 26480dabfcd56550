package com.welrira.opengl;

import com.welrira.crash.CrashReportType;
import com.welrira.crash.CrashReporter;

/**
 * Reports a failure of the call-outs' preparation on its thread through the crash reporter, with a
 * toast.
 */
final class CrashReportingErrorHandler {
    private final CrashReporter crashReporter;

    CrashReportingErrorHandler(CrashReporter crashReporter) {
        this.crashReporter = crashReporter;
    }

    final void onError(Exception e) {
        crashReporter.reportCrash(Thread.currentThread(), e, 1, CrashReportType.TOAST);
    }
}

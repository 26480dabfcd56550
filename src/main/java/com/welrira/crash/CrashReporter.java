package com.welrira.crash;

/**
 * Saves a crash log for sending. classifier is stored as the crash count.
 */
public interface CrashReporter {

    void reportCrash(Thread thread, Exception exception, int classifier, CrashReportType type);
}

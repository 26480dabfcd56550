package com.welrira.ui.controller;

import com.welrira.crash.CrashReportType;
import com.welrira.crash.CrashReporter;
import com.welrira.services.core.logs.ClientEventLogger;

/**
 * Reports crashes caught outside an activity through the client event logger, which saves the
 * crash log for sending.
 */
public final class DefaultCrashReporter implements CrashReporter {
	@Override
	public void reportCrash(Thread thread, Exception exception, int classifier, CrashReportType type) {
		ClientEventLogger.getInstance().reportCrash(exception);
	}
}

/*
 * Contract the logger implements on top of PredictionLog: category-tagged writes, the send cycle
 * of collecting, marking sent, sending and discarding, the registry-backed category and send
 * settings, and crash reporting.
 */
package com.welrira.services.core.logs;

import com.welrira.light.daynightdetector.PredictionLog;

public interface EventLogger extends PredictionLog {
	void logSystem(String tag, String message, Object... args);
	void log(LogCategory category, String tag, String message, Object... args);
	void logWithException(LogCategory category, String tag, Throwable t, String message, Object... args);
	void sendLogs();
	void discardSentLogs();
	void markIdsSent();

	void setCategoriesToSend(String[] categories);

	void setSendCurrentLogs(Boolean settings);

	void reportCrash(Throwable throwable);

	boolean isNetworkAvailable();

	String getCategoriesToSend();
}

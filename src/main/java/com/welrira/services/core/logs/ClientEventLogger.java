/*
 * Process-wide front end for the client's event logs: init builds the single instance around a
 * LogStore, and getInstance throws until init has run. Each log call is timestamped, checked with
 * isEnabledIn against the registry's LOGS_CATEGORIES_TO_SEND list, formatted with String.format
 * and queued in the store, which batches and sends entries. The registry also holds the send
 * settings and the ids picked for sending: getCategoriesToSend stores those ids there and
 * markIdsSent reads them back, so the two are meant to run in that order.
 */
package com.welrira.services.core.logs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.logging.DebugLog;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.CrashLogReporter;
import com.welrira.services.core.config.LogFormatter;
import com.welrira.services.core.logs.storage.LogQueue;
import com.welrira.services.core.logs.storage.LogStore;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class ClientEventLogger implements EventLogger {

	private static final String	TAG	= "a";

	private static final boolean	DEBUG	= false;

	/**
	 * Serializes init calls so two threads can't both build an instance; getInstance reads
	 * INSTANCE without taking it.
	 */
	private static final Object	LOCK	= new Object();

	static {
		DebugLog.init();
	}

	/**
	 * Replaced by each init whose Context differs from the current one's; callers holding an
	 * earlier instance keep using its own LogStore.
	 */
	private static ClientEventLogger				INSTANCE;
	private final Context					context;
	private final LogFormatter				infoProvider;

	public LogQueue storage;

	private ClientEventLogger(Context context, LogQueue storage, LogFormatter infoProvider) {
		this.context = context;
		this.storage = storage;
		this.infoProvider = infoProvider;
	}

    /** You *have to* call this method before first call of ClientEventLogger.getInstance(). */
	public static void init(Context context, LogFormatter infoProvider) {
		synchronized (LOCK) {
			// A second init with the same context throws instead of replacing the instance, so every
			// caller shares the same LogStore. A new Application (a test runner makes one per test in
			// one JVM) gets a fresh instance.
			if (INSTANCE != null && INSTANCE.context == context) {
				throw new IllegalStateException(ClientEventLogger.class.getSimpleName() + " is already initialized");
			}
			INSTANCE = new ClientEventLogger(context, new LogStore(context), infoProvider);
		}
	}

	public static ClientEventLogger getInstance() {
		if (INSTANCE == null) {
			throw new IllegalStateException(ClientEventLogger.class.getSimpleName() +
					" has to be initialized by calling ClientEventLogger.init(Context)");
		}
		return INSTANCE;
	}

	/**
	 * Maps a Configuration orientation value by reflection to the name of the public ORIENTATION
	 * constant holding it, e.g. the value of ORIENTATION_PORTRAIT yields "ORIENTATION_PORTRAIT".
	 * The first matching field wins, and a value with no constant yields "UNKNOWN".
	 */
	public static String orientationName(int orientation) {
		Field[] configFields = Configuration.class.getFields();
		for (Field field : configFields) {
			try {
				String fieldName = field.getName();
				if (fieldName.startsWith("ORIENTATION")) {
					// These fields are static, so the receiver is null; an access failure is
					// printed and the scan goes on with the next field.
					int fieldValue = field.getInt(null);
					if (fieldValue == orientation) {
						return fieldName;
					}
				}
			} catch (IllegalAccessException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return "UNKNOWN";
	}

	@Override
	public final void logSystem(String tag, String message, Object... args) {
		log(LogCategory.SYSTEM, tag, message, args);
	}

	@Override
	public final void log(LogCategory category, String tag, String message, Object... args) {
		// The timestamp is taken here, at the call, not when the entry is later stored or sent.
		writeLog(System.currentTimeMillis(), category, tag, message, args);
	}

	@Override
	public final void reportCrash(Throwable throwable) {
		// Without a connected network the crash is dropped, not queued for later.
		if (!isNetworkAvailable()) {
			return;
		}
		String jobName = infoProvider.getBrandsChannel();
		String brand = infoProvider.getProfile();
		String revision = infoProvider.getBuildVersion();
		// A new reporter is built per crash and gets the thread that called reportCrash, which
		// need not be the thread that threw.
		new CrashLogReporter(context)
				.saveCrashLog(Thread.currentThread(), throwable,
						new Date(System.currentTimeMillis()), CoreServiceContext.CLIENT_VERSION, jobName, brand,
						revision, false, 1);
	}

	@Override
	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From API 23 a missing ACCESS_NETWORK_STATE grant counts as no network, so on those
			// versions getActiveNetworkInfo is only reached with the permission held.
			if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// Only an active network in the CONNECTED state counts.
		return activeNetwork != null && NetworkInfo.State.CONNECTED.equals(activeNetwork.getState());
	}

	@Override
	public final String getCategoriesToSend() {
		PersistentRegistry registry = new PersistentRegistry(context);
		String[] categories = registry.getStringArray(PersistentRegistryKeys.LOGS_CATEGORIES_TO_SEND);
		// Yields "" while a send is in flight or when SEND_CURRENT_LOGS is off. Otherwise it
		// yields the unsent rows of these categories as text, and their ids are saved under
		// LOGS_IDS_TO_SEND for markIdsSent.
		return storage.loadForCategories(Arrays.asList(categories));
	}

	@Override
	public final void markIdsSent() {
		PersistentRegistry registry = new PersistentRegistry(context);
		String[] ids = registry.getStringArray(PersistentRegistryKeys.LOGS_IDS_TO_SEND);
		long[] longs = new long[ids.length];
		int length = ids.length;
		int index = 0;

		int i;
		for(i = 0; i < length; ++i) {
			String id = ids[i];
			// Each stored id must parse as a long; a non-numeric entry throws
			// NumberFormatException before anything is marked.
			longs[index++] = Long.valueOf(id).longValue();
		}

		storage.markSent(longs);
	}

	@Override
	public final void sendLogs() {
		storage.flush();
	}

	@Override
	public final void discardSentLogs() {
		storage.discardSent();
	}

	@Override
	public final void logWithException(LogCategory category, String tag, Throwable throwable, String message, Object... args) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ThrowableExtension.printStackTrace(throwable, printWriter);
        String additionalMessage = "\n" + throwable.getMessage() + "\n" + stringWriter.toString();
        // Only the appended trace has % doubled, e.g. "100%" becomes "100%%", and String.format in
        // writeLog turns it back into "100%". The caller's message stays a format string for args.
        writeLog(System.currentTimeMillis(), category, tag, message + additionalMessage.replace("%", "%%"), args);
	}

	@Override
	public final void setSendCurrentLogs(Boolean settings) {
		// A null leaves the stored SEND_CURRENT_LOGS flag as it was.
		if (settings != null) {
			PersistentRegistry registry = new PersistentRegistry(context);
			registry.putBoolean(PersistentRegistryKeys.SEND_CURRENT_LOGS, settings);
		}
	}

	@Override
	public final void setCategoriesToSend(String[] categories) {
		PersistentRegistry registry = new PersistentRegistry(context);
		// A null or empty array clears the stored list instead of saving an empty one.
		if (categories == null || categories.length == 0) {
            registry.remove(PersistentRegistryKeys.LOGS_CATEGORIES_TO_SEND);
            return;
        }
        registry.putStringArray(PersistentRegistryKeys.LOGS_CATEGORIES_TO_SEND, categories);
	}

	@Override
	public final void log(@NotNull String tag, @NotNull String message, @NotNull Object... args) {
		// Entries logged through the signature inherited via PredictionLog go to the DAYLIGHT
		// category.
		log(LogCategory.DAYLIGHT, tag, message, args);
	}

	private void writeLog(long timestamp, LogCategory category, String tag, String message, Object... args) {
		PersistentRegistry registry = new PersistentRegistry(context);
		String[] logCategories = registry.getStringArray(PersistentRegistryKeys.LOGS_CATEGORIES_TO_SEND);
		// The category list is read from the registry on every call, so setCategoriesToSend takes
		// effect for the next entry.
		if (!category.isEnabledIn(logCategories)) {
			return;
		}
		String categoryStr = category.label;
		String logMessage = String.format(message, args);
		// -1 marks an entry with no database row yet; inserts leave id out, so the database
		// assigns it. Every new entry starts unsent.
		storage.add(new LogEntry(-1L, timestamp, categoryStr, tag, logMessage, false));
		if (DEBUG) {
			Object[] debugArgs = {categoryStr, tag, logMessage};
		}
	}
}

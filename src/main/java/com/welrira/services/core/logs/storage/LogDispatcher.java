/*
 * Turns LogStore's send and mark requests into LogSendTask and SentMarkTask runs, passing each the
 * lock and callback it got at construction.
 */
package com.welrira.services.core.logs.storage;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.services.core.logs.LogEntry;

import java.util.List;
import java.util.concurrent.ExecutionException;

public final class LogDispatcher implements LogTransport {

	private final Context context;
	private final SendCallback callback;
	private final Object lock;

	public LogDispatcher(Context context, SendCallback callback, Object lock) {
		this.context = context;
		this.callback = callback;
		this.lock = lock;
	}

	@Override
	public final void sendAsync(List<LogEntry> entries) {
		new LogSendTask(context, lock, callback).execute(entries.toArray(new LogEntry[0]));
	}

	@Override
	public final void sendSync(List<LogEntry> entries) {
		try {
			LogSendTask task = new LogSendTask(context, lock, callback);
			task.execute(entries.toArray(new LogEntry[0]));
			// get blocks the caller until the task's background work ends; an interruption or a
			// task failure is printed, not rethrown.
			task.get();
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (ExecutionException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public final void markSent(long[] ids) {
		SentMarkTask task = new SentMarkTask(context, lock, callback);
		// AsyncTask takes object varargs, so the primitive ids are boxed first.
		Long[] longIds = new Long[ids.length];
		for (int i = 0; i < ids.length; i++) {
			longIds[i] = ids[i];
		}
		task.execute(longIds);
	}
}

/*
 * Keeps a single shared instance with a bounded buffer of timed, tagged entries and a set of
 * enabled tags, initially GPS and LOG. A flush snapshots and clears the buffer under its lock and
 * joins the entries into one CRLF-separated text. It then passes that text to the main thread,
 * which starts SimpleConnectionService with it when a service context is set. The sending flag is
 * cleared under the flushTask lock at the end of each flush.
 */
package com.welrira.logging;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.CredentialStore;
import com.welrira.utils.LimitedList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/*
 * Buffers tagged log events (at most 150) and sends them to a remote log server
 * through SimpleConnectionService.
 */
public final class RemoteIndependentLog {

	private final static RemoteIndependentLog instance = new RemoteIndependentLog();
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS");

	public enum Tags {SYS, GPS, OGL, UI, LOG}

	private final LimitedList<LogEntry> buffer = new LimitedList<LogEntry>(150);
	private volatile boolean sending;
	private Set<Tags> enabledTags = new HashSet<Tags>();

	private CoreServiceContext service;

	private Handler handler = new Handler(Looper.getMainLooper());

	private static final class LogEntry {
		private String message;
		private long time;
		private Tags tag;

		@Override
		public final String toString() {
			// Formats an entry as [time][tag][message], with the time rendered through the shared
			// dateFormat pattern.
			return "[" + dateFormat.format(new Date(time)) + "][" + tag + "][" + message + "]";
		}
	}

	private Runnable flushTask = new Runnable() {
		@Override
		public final void run() {
			// copy and clear the buffer so the entries are formatted outside the lock
			ArrayList<LogEntry> tmp = new ArrayList<LogEntry>();
			synchronized (buffer) {
				tmp.addAll(buffer);
				buffer.clear();
			}


			StringBuilder bld = new StringBuilder();
			for (LogEntry entry : tmp) {
				bld.append(entry.toString());
				bld.append("\r\n");
			}

			// The handler is bound to the main looper, so the intent is built and the service
			// started on the main thread.
			handler.post(new Runnable() {
				@Override
				public final void run() {


					final long currentTimeMillis = System.currentTimeMillis();
					// With no service context the batch is lost, because the buffer was already
					// cleared above.
					if (service != null) {
						CredentialStore credentials = service.credentialStore;


						Intent connIntent = new Intent(service, SimpleConnectionService.class)
							.putExtra("url", "http://logs.example/builder/remote_log/")
							.putExtra("msg", bld.toString().trim())
							.putExtra("id", credentials.password)
							.putExtra("time", new Date(currentTimeMillis).toString())
							.putExtra("raw_time", Long.toString(currentTimeMillis));

						service.startService(connIntent);
					}

				}
			});

			// The flag is reset once the send is queued on the main thread, not once the send has
			// been delivered.
			synchronized (flushTask) {
				sending = false;
			}
		}
	};

	private RemoteIndependentLog() {
		enabledTags.add(Tags.GPS);
                enabledTags.add(Tags.LOG);
	}

	public static void init() {
	}

	public static void release() {
	}
}

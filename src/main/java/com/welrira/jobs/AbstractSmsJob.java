package com.welrira.jobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.exceptions.SmsJobException;
import com.welrira.legacy.R;
import com.welrira.services.sms.SmsResultReceiver;
import com.welrira.services.sms.SmsSender;
import com.welrira.services.sms.SmsGateway;

/**
 * Sends one SMS at a time and blocks until a broadcast result for it arrives or 30 seconds pass.
 */
public abstract class AbstractSmsJob<V> extends Job<V> {
	public static final class ResultHolder {
		SmsJobResultType result;
	}

	public static enum SmsJobResultType {
		OK(-1, null),
		NO_SERVICE(4, Integer.valueOf(R.string.sms_no_service)),
		RADIO_OFF(2, Integer.valueOf(R.string.sms_radio_off)),
		GENERIC(1, null),
		FORBIDDEN(5, Integer.valueOf(R.string.sms_forbidden)),
		UNKNOWN_STATE(Integer.MIN_VALUE, null);

		private int code;
		Integer messageResId;

		private SmsJobResultType(int code, Integer messageResId) {
			this.code = code;
			this.messageResId = messageResId;
		}

		/**
		 * Returns null for a code that no constant uses.
		 */
		public static SmsJobResultType fromCode(int code) {
			for (SmsJobResultType t : values())
				if (t.code == code)
					return t;
			return null;
		}
	}

	private static final String TAG = AbstractSmsJob.class.getSimpleName();
	protected final Object lock = new Object();
	private final ResultHolder result = new ResultHolder();
	protected final Context context;
	/**
	 * -1 means no id has been assigned yet; the receiver then accepts any result.
	 */
	protected volatile long messageId = -1L;
	protected final LocalBroadcastManager broadcastManager;
	protected final SmsGateway smsSender;

	protected final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context receiverContext, Intent intent) {
			synchronized (AbstractSmsJob.this.lock) {
				Integer result = null;
				if (intent.hasExtra("message.result")) {
					int code = intent.getIntExtra("message.result", 0);
					result = Integer.valueOf(code);
				}
				long id = intent.getLongExtra("message.id", -1L);
				// When an id is known, only a broadcast with that id is accepted.
				if ((AbstractSmsJob.this.messageId != -1L) && (id != AbstractSmsJob.this.messageId)) {
					// Result of another message; ignore it
				} else {
					AbstractSmsJob.this.result.result = SmsJobResultType.fromCode(result.intValue());
					// Wakes sendAndAwait, which is waiting on the same lock.
					AbstractSmsJob.this.lock.notifyAll();
				}
			}
		}
	};

	public AbstractSmsJob(Context context) {
		this.context = context;
		this.broadcastManager = LocalBroadcastManager.getInstance(context);
		this.smsSender = new SmsSender(context.getApplicationContext());
	}

	protected final SmsJobResultType sendAndAwait(String targetNumber, String message) throws SmsJobException {
		SmsJobResultType result = null;
		// Registered before sending so that a fast result is not missed; the finally block always
		// unregisters it.
		this.broadcastManager.registerReceiver(this.resultReceiver, SmsResultReceiver.createLocalFilter(this.context));
		try {
			// Sending and waiting share one lock block, and wait() releases the lock. The receiver
			// can only record a result after messageId is set.
			synchronized (this.lock) {
				// Clears the previous message's result so it is not read as this one's.
				this.result.result = null;
				this.messageId = this.smsSender.send(targetNumber, message);
				// cancel() or a spurious wakeup also ends the wait; with no result recorded, that
				// surfaces as the timeout exception below.
				this.lock.wait(30000L);
				if (this.result.result == null) {
					throw new SmsJobException(R.string.sms_timeout);
				}
				// OK and UNKNOWN_STATE count as success. Any other type throws with its message
				// resource, which is null for GENERIC.
				if (this.result.result.equals(SmsJobResultType.OK) || this.result.result.equals(SmsJobResultType.UNKNOWN_STATE)) {
					result = this.result.result;
				} else {
					throw new SmsJobException(this.result.result.messageResId);
				}
			}
			return result;
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			this.broadcastManager.unregisterReceiver(this.resultReceiver);
		}
		return null;
	}

	/**
	 * Wakes a sender blocked in sendAndAwait; without a result it reports a timeout.
	 */
	@Override
	public final synchronized void cancel() {
		super.cancel();
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}
}

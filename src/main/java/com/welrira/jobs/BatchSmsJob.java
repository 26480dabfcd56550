package com.welrira.jobs;

import android.content.Context;

import com.welrira.exceptions.SmsJobException;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.net.protocol.objects.SmsMessageSpec;

import java.util.ArrayList;
import java.util.List;

public final class BatchSmsJob extends AbstractSmsJob {
	public final ServicePackage request;

	public BatchSmsJob(Context context, ServicePackage request) {
		super(context);

		this.request = request;
	}

	/**
	 * Sends the messages in order, one at a time. Cancellation is checked after each send, so the
	 * current message always finishes. The list holds one result per message sent.
	 */
	@Override
	public final Object execute() throws SmsJobException {
		List result = new ArrayList(this.request.messages.length);
		int count = this.request.messages.length;

		for(int i = 0; i < count; ++i) {
			SmsMessageSpec msg = this.request.messages[i];
			result.add(this.sendAndAwait(msg.number, msg.text));
			if (this.cancelled) {
				break;
			}
		}

		return result;
	}
}

/*
 * Keeps the last error reply seen by the response receiver and turns it into an exception on
 * demand. It also offers static helpers for showing a job error as a toast and for classifying
 * error numbers.
 */
package com.welrira.services.remote;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.ResponseReceiver;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.resources.ResourceIds;
import com.welrira.utils.FormatUtils;

public final class RemoteErrorHandler extends ResponseReceiver {

	/**
	 * Replaced by each later error reply, untouched by other replies and never cleared here, so
	 * once set, every call to throwIfErrorResponse throws.
	 */
	private ErrorResponse errorResponse;

	@Override
	protected final void onResponse(BaseResponse response) {
		if (response instanceof ErrorResponse) {
			this.errorResponse = (ErrorResponse) response;
		}
	}

	public final void throwIfErrorResponse(RemoteSession session) throws RemoteServiceException {
		ErrorResponse response = this.errorResponse;
		if (response != null) {
			// The session is closed only when the stored error asks for it; with no error stored
			// the method returns normally.
			if (response.isClose()) {
				session.disconnect();
			}
			throw new RemoteServiceException(response);
		}
	}

	public static void showErrorToast(JobException exception, Context context, boolean top) {
		String message = exception == null ? null : exception.getUserMessage(context);
		Toast toast;
		// A null exception or a blank user message falls back to the generic network-connection
		// message.
		if (FormatUtils.isNotBlank(message)) {
			toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			toast = Toast.makeText(context, ResourceIds.StringResources.error_network_connection, Toast.LENGTH_LONG);
		}
		if (top) {
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, toast.getXOffset(), toast.getYOffset());
		}

		toast.show();
	}

	public static boolean requiresRegistration(Integer errno) {
		// A null number never requires registration; the check unboxes only after the null test.
		return errno != null && errno == 61;
	}

	public static boolean isConnectionError(Integer errno) {
		// A missing error number counts as a connection error, as do 10 and 14, the same numbers
		// on which the login path hands a fresh token set to the authorizer.
		return errno == null || errno == 14 || errno == 10;
	}
}

package com.welrira.ui.activity.map.dialogs;

import com.welrira.net.protocol.messages.ErrorResponse;

/**
 * Decides how a screen shows the errors its message binder reports (see MessageBinder and
 * MessageBinding): as a modal dialog, as a toast (a forced one even if the same text was shown a
 * moment ago), or not at all.
 */
public interface MessageBinderListener {

	enum MessageType {
		NONE,
		TOAST,
		TOAST_FORCED,
		MODAL
	}

	/**
	 * For an error the server answered with; error is null when the job failed without one.
	 */
	MessageType getMessageType(ErrorResponse error);

	/**
	 * For a job error without a server answer; connectionError tells whether the connection failed.
	 */
	MessageType getMessageTypeForConnection(boolean connectionError);

	/**
	 * An error was dealt with, shown or not.
	 */
	void onMessageHandled();
}

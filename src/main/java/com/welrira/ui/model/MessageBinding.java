/*
 * Turns the current ErrorModel error into UI on each update. A RemoteServiceException with a
 * localized protocol message becomes a service dialog while the activity is resumed; otherwise
 * MessageBinder.handleMessage handles it. Unhandled cases go on to a one-time roaming dialog or a
 * generic message. The model is cleared in finally, so each error is shown once even if display
 * throws.
 */
package com.welrira.ui.model;

import android.support.v4.app.FragmentActivity;

import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.exceptions.RoamingException;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.RoamingDialog;
import com.welrira.ui.activity.map.dialogs.MessageBinderListener;
import com.welrira.ui.activity.map.dialogs.ServiceErrorDialog;
import com.welrira.utils.FormatUtils;

final class MessageBinding extends ModelBinder<ErrorModel>.Binding {
    final FragmentActivity hostActivity;
    final MessageBinder binder;

    MessageBinding(MessageBinder binder, FragmentActivity hostActivity) {
        binder.super();
        this.binder = binder;
        this.hostActivity = hostActivity;
    }

    @Override
    public final void update(ErrorModel model) {
        JobException jobError = model.jobError;
        try {
            MessageBinder messageBinder = this.binder;
            FragmentActivity activity = this.hostActivity;
            boolean handled;
            if (jobError instanceof RemoteServiceException) {
                String serviceMessage = jobError.getUserMessage(activity);
                ErrorResponse protocolError = ((RemoteServiceException)jobError).protocolError;
                // The host must be a CoreActivity for the resumed check.
                if (((CoreActivity)activity).getResumed() && protocolError != null && protocolError.getLocMsg() != null) {
                    ServiceErrorDialog.newInstance(serviceMessage, protocolError).show(activity.getSupportFragmentManager(), "service_error_dialog");
                    handled = true;
                } else {
                    handled = messageBinder.handleMessage(activity, serviceMessage, protocolError, messageBinder.listener.getMessageType(protocolError));
                }
            } else {
                // Only remote service errors can be handled in this first step; everything else
                // continues below.
                handled = false;
            }
            if (handled) {
                return;
            }
            DefaultRegistry registry = new DefaultRegistry(activity);
            RegistryKeys alwaysWarnKey = RegistryKeys.MAP_DOWNLOAD_ABROAD_ALWAYS_WARN;
            boolean mayShowRoamingDialog = registry.getBoolean(RegistryKeys.MAY_SHOW_ROAMING_DIALOG);
            // The roaming warning is offered once and at most once per throttle period
            if (jobError instanceof RoamingException && registry.getBoolean(alwaysWarnKey) && messageBinder.reminderThrottle.isIntervalElapsed() && mayShowRoamingDialog) {
                // The flag is cleared before the dialog, so even when the activity is not resumed
                // the offer is used up and this error shows nothing else.
                registry.putBoolean(RegistryKeys.MAY_SHOW_ROAMING_DIALOG, false);
                if (((CoreActivity)activity).getResumed()) {
                    RoamingDialog.newInstance(false, R.string.settings_menu_s_roaming_gprs_hint, alwaysWarnKey).show(activity.getSupportFragmentManager(), "roaming");
                }
                return;
            }
            String errorMessage;
            // A job error's own user message takes priority over the plain message field.
            if (jobError != null) {
                errorMessage = jobError.getUserMessage(this.hostActivity);
            } else {
                errorMessage = model.errorMessage;
            }
            if (FormatUtils.isNotBlank(errorMessage)) {
                // The listener chooses the type from whether the error is a connection error; no
                // protocol error is passed.
                MessageBinderListener.MessageType messageType = this.binder.listener.getMessageTypeForConnection(jobError instanceof ConnectionException);
                this.binder.handleMessage(this.hostActivity, errorMessage, null, messageType);
            }
            if (model.errorMessage != null || jobError != null) {
                this.binder.listener.onMessageHandled();
            }
        }
        finally {
            // Clearing notifies only when something was set, so the update it triggers finds an
            // empty model and shows nothing.
            model.clearErrors();
        }
    }
}

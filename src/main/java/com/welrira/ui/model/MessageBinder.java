/*
 * Shows ErrorModel messages as service dialogs or toasts, as chosen by the MessageBinderListener's
 * message type. createBinding stores toast state for the host activity and returns a
 * MessageBinding, which calls back into handleMessage. onDetach cancels the last toast. The
 * reminder throttle created here is consulted by the binding's roaming check.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.activity.map.dialogs.MessageBinderListener;
import com.welrira.ui.activity.map.dialogs.ServiceErrorDialog;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.Throttle;

public final class MessageBinder extends ModelBinder<ErrorModel> {

    public MessageBinder(Handler handler, ModelCallbacks callbacks, ErrorModel model, MessageBinderListener messageBinderListener) {
        super(handler, callbacks, model);
        this.listener = messageBinderListener;
        this.reminderThrottle = new Throttle(900000L);
    }

    @Override
    public final ModelBinder<ErrorModel>.Binding createBinding(ActivityHost host) {
        FragmentActivity activity = host.getActivity();
        // Replaced for each new binding, so the repeat check and onDetach refer to the latest
        // activity.
        this.toastState = new ToastState(activity);
        return new MessageBinding(this, activity);
    }

    @Override
    public final void onDetach() {
        // Needs createBinding to have run first, since toastState is only set there.
        if (this.toastState.toast != null) {
            this.toastState.toast.cancel();
        }
    }

    /**
     * Returns true once the message is dealt with. Only a modal on a finishing activity returns
     * false, which lets the caller go on to its other handling.
     */
    final boolean handleMessage(FragmentActivity activity, String errorMessage, ErrorResponse error, MessageBinderListener.MessageType messageType) {
        switch (messageType) {
            case MODAL: {
                DialogFragment dialog = ServiceErrorDialog.newInstance(errorMessage, error);
                if (!activity.isFinishing()) {
                    dialog.show(activity.getSupportFragmentManager(), "service_error_dialog");
                    return true;
                }
                return false;
            }
            case TOAST:
            case TOAST_FORCED: {
                boolean force = messageType == MessageBinderListener.MessageType.TOAST_FORCED;
                if (FormatUtils.isNotBlank(errorMessage)) {
                    long currentTime = SystemClock.elapsedRealtime();
                    // The same message is shown again only after 15 seconds unless forced
                    if (force || currentTime - this.toastState.lastShown >= 15000L || !errorMessage.equals(this.toastState.message)) {
                        // For example, the same text 10000 ms after the last toast is skipped, at
                        // 15000 ms it shows again, and different text shows at once.
                        this.toastState.lastShown = currentTime;
                        this.toastState.message = errorMessage;
                        // Messages over 30 characters are shown long, shorter ones short.
                        int duration = errorMessage.length() > 30 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                        this.toastState.toast = Toast.makeText(this.toastState.appContext, errorMessage, duration);
                        this.toastState.toast.setGravity(Gravity.BOTTOM, 0, 0);
                        this.toastState.toast.show();
                    }
                }
            }
            // falls through
            default: {
                // Every toast case, shown or suppressed, and any other type ends by telling the
                // listener the message was handled.
                this.listener.onMessageHandled();
                return true;
            }
        }
    }

    @Override
    public final ModelBinder.BinderType getBinderType() {
        return ModelBinder.BinderType.MESSAGE;
    }

    final MessageBinderListener listener;
    private ToastState toastState;
    final Throttle reminderThrottle;
}

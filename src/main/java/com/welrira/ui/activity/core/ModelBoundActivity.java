/*
 * Base activity that owns an ErrorModel and a message binder and acts as host for dialogs and
 * model callbacks. onCreate builds the model and a MessageBinder given a main-looper handler. Each
 * model change binds through the handle held while resumed and then calls onModelUpdated. onResume
 * creates that handle only for the MESSAGE binder type, and onPause drops it. Error responses,
 * error codes and cancellations all end in the onCancel hook, and speech recognition results
 * arrive through onTextReceived.
 */
package com.welrira.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;

import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.OrderPrompt;
import com.welrira.services.remote.RemoteErrorHandler;
import com.welrira.ui.activity.dialogs.DialogHost;
import com.welrira.ui.activity.map.dialogs.MessageBinderListener;
import com.welrira.ui.activity.menus.settings.ProviderServiceActivity;
import com.welrira.ui.model.ErrorModel;
import com.welrira.ui.model.MessageBinder;
import com.welrira.ui.model.ModelBinder;
import com.welrira.ui.model.ModelCallbacks;

import java.util.List;

public class ModelBoundActivity extends CoreActivity implements ActivityHost, DialogHost {

    /**
     * Created in onCreate from the app resources and handed to the binder, so subclasses must not
     * read it before super.onCreate has run.
     */
    protected ErrorModel model;
    private ModelBinder<ErrorModel> modelBinder;
    /**
     * Non-null only between onResume and onPause; the model callback checks it before binding.
     */
    private ModelBinder<ErrorModel>.Binding binderHandle;

    @Override
    protected void onResume() {
        // A new binding is made on each resume, and only when the binder reports MESSAGE, the one
        // type supportsBinderType accepts.
        if (supportsBinderType(modelBinder.getBinderType()))
            binderHandle = modelBinder.createBinding(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        binderHandle = null;
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new ErrorModel(getResources());
        modelBinder = new MessageBinder(
                new Handler(Looper.getMainLooper()),
                new ModelCallbacks() {
                    @Override
                    public void onModelChanged(ModelBinder<?> binder) {
                        // Read once into a local so the null check and bind() use the same handle;
                        // onModelUpdated still runs while paused, when no binding exists.
                        final ModelBinder.Binding handle = binderHandle;
                        if (handle != null) {
                            handle.bind();
                        }
                        onModelUpdated();
                    }
                },
                model,
                new MessageBinderListener() {
                    @Override
                    public MessageType getMessageTypeForConnection(boolean geoblocking) {
                        return MessageType.TOAST_FORCED;
                    }

                    @Override
                    public MessageType getMessageType(ErrorResponse errorResponse) {
                        // Every error response triggers the onCancel hook before being shown as a
                        // forced toast, whatever the response holds.
                        onCancel();
                        return MessageType.TOAST_FORCED;
                    }

                    @Override
                    public void onMessageHandled() {

                    }
                });
    }

    @Override
    public final boolean supportsBinderType(ModelBinder.BinderType binderType) {
        return (binderType == ModelBinder.BinderType.MESSAGE);
    }

    @Override
    public final void onOrderPrompt(OrderPrompt orderPrompt) {
        ProviderServiceActivity.start(this, orderPrompt);
    }

    @Override
    public final void onCancelled() {
        onCancel();
    }

    @Override
    public void onServerChanged(String server) {
    }

    @Override
    public final void onErrorCode(Integer errorCode) {
        // Connection errors also open the registration check; every code, connection error or not,
        // reaches onCancel.
        if (RemoteErrorHandler.isConnectionError(errorCode))
            RegistrationCheckActivity.start(this);
        onCancel();
    }

    @Override
    public void onPointSelected(FavoriteLocation point) {

    }

    @Override
    public final void onPrimaryAction() {
        // disabled
    }

    @Override
    public final void onSecondaryAction() {
        // disabled
    }

    @Override
    public void onNeutralAction() {
        // disabled
    }

    @Override
    public final FragmentActivity getFragmentActivity() {
        return this;
    }

    /**
     * Empty hook for subclasses, reached from error responses, error codes and onCancelled.
     */
    protected void onCancel() {}

    /**
     * Request code that onActivityResultPostService matches to pick out the speech result.
     */
    private static final int REQUEST_CODE_VOICE_RECOGNITION = 0xf03;

    /**
     * Asks the system recognizer for speech; the best phrase it heard comes back through
     * onTextReceived.
     */
    protected final void startVoiceRecognition() {
        startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM), REQUEST_CODE_VOICE_RECOGNITION);
    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_VOICE_RECOGNITION) {
            // A cancelled recognizer, missing data or an empty list leaves nothing to pass on, so
            // onTextReceived is skipped; only the first entry is used.
            List<String> results = resultCode == RESULT_OK && data != null ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
            if (results != null && !results.isEmpty()) {
                onTextReceived(results.get(0));
            }
        } else {
            // Any other request code goes to the parent handler unchanged.
            super.onActivityResultPostService(requestCode, resultCode, data);
        }
    }

    /**
     * No-op hook: the model changed and the screen shows it.
     */
    protected void onModelUpdated() {}

    /**
     * No-op hook: the phrase the recognizer heard.
     */
    protected void onTextReceived(String text) {}

    /**
     * No-op hook: a place chosen for the recognized speech.
     */
    protected void onRouteReceived(FavoriteLocation location) {}
}

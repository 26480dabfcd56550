/*
 * Obtains one numbered right and returns RESULT_OK once it is granted. When the context service
 * binds, the right from the "ID" extra is checked against the granted map. A right already granted
 * succeeds at once; otherwise an IndexedRequestJob runs with RightsCallback listening for its
 * outcome. Success marks the right granted in the registry and returns the optional request
 * context parcel from the launching intent, so the caller can match the answer to its own request
 * id.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.IndexedRequestJob;
import com.welrira.jobs.Job;
import com.welrira.jobs.CancelListener;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.RightsRegistry;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

public class ServicesRightsActivity extends ModelBoundActivity {
    @Override
    protected void onServiceBound(boolean reboundAfterConnectionReset, ContextService service) {
        super.onServiceBound(reboundAfterConnectionReset, service);

        final Intent i = getIntent();

        // Without an "ID" extra no request is made here.
        if (i.hasExtra("ID")) {
            int right = i.getIntExtra("ID", -1);
            requestRights(right);
        }
    }

    protected final void requestRights(int right) {
        // The granted lookup defaults to false, so a right with no entry always triggers a
        // request.
        if (!getContextService().rights.granted.get(right, false)) {
            final RightsCallback callback = new RightsCallback(right, (ServicesRightsRequestContext) getIntent().getParcelableExtra("context"));
            // The same callback object serves as the job's cancel listener and its outcome
            // callback.
            getJobExecutor().execute(callback, new IndexedRequestJob(right, callback), this);
        } else {
            onOk(right, (ServicesRightsRequestContext) getIntent().getParcelableExtra("context"));
        }
    }

    @Override
    protected void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onOk(int right, ServicesRightsRequestContext context) {
        CoreServiceContext mContextService = getContextService();
        RightsRegistry rightsRegistry = null;
        // Both the context service and its registry are null-checked; the OK result is returned
        // even when the grant cannot be recorded.
        if (mContextService != null) {
            rightsRegistry = mContextService.rights;
        }
        if (rightsRegistry != null) {
            rightsRegistry.markGranted(right);
        }
        setResult(RESULT_OK, new Intent().putExtra("context", context));
        finish();
    }

    /**
     * Holds the right number and the request context captured when the job was started, so
     * onResult can complete that same request.
     */
    private final class RightsCallback implements CancelListener, JobOutcomeCallback {
        private final int requestId;
        private final ServicesRightsRequestContext requestContext;

        public RightsCallback(int requestId, ServicesRightsRequestContext requestContext) {
            this.requestId = requestId;
            this.requestContext = requestContext;
        }

        @Override
        public final void onCancel() {
            // The cancel is posted to the main looper so the activity's result and finish run on
            // the UI thread.
            final Handler ui = new Handler(getMainLooper());
            ui.post(new Runnable() {
                @Override
                public final void run() {
                    ServicesRightsActivity.this.onCancel();
                }
            });
        }

        @Override
        public final void onComplete(Job j) {
        }

        @Override
        public final void onResult(Job j, Object result) {
            ServicesRightsActivity.this.onOk(requestId, requestContext);
        }

        @Override
        public final void onError(Job j, JobException exception) {
            // The error is stored on the model first. Then, for a remote error carrying a protocol
            // response whose errno is neither 5 nor -1, requestRights is called again, which
            // rechecks the granted map and may start a new job. Any other error leaves the
            // activity open with the error set.
            model.setJobError(exception);
            if (exception instanceof RemoteServiceException) {
                RemoteServiceException ex = (RemoteServiceException)exception;
                ErrorResponse response = ex.protocolError;
                if (response != null && response.getErrno() != 5
                        && response.getErrno() != -1) {
                    requestRights(requestId);
                }
            }
        }
    }

    private static final int PERSISTENT_REQUEST_CONTEXT = 2;

    public static void start(Activity activity, int right, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ServicesRightsActivity.class).putExtra("ID", right), requestCode);
    }

    /**
     * Requests right number 2 (PERSISTENT_REQUEST_CONTEXT) and attaches a request context holding
     * requestId, which onOk returns in the result intent.
     */
    public static void startWithContext(Activity activity, int requestId) {
        activity.startActivityForResult(new Intent(activity, ServicesRightsActivity.class)
                .putExtra("ID", PERSISTENT_REQUEST_CONTEXT)
                .putExtra("context", new ServicesRightsRequestContext(requestId)),
                2311);
    }

    /**
     * Parcelable carrier for a caller's request id; it writes and reads a single int, and equality
     * compares only id.
     */
    public static class ServicesRightsRequestContext implements Parcelable {
        public final int id;

        public ServicesRightsRequestContext(int requestId) {
            id = requestId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
        }

        private ServicesRightsRequestContext(Parcel p) {
            id = p.readInt();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof ServicesRightsRequestContext))
                return false;
            ServicesRightsRequestContext other = (ServicesRightsRequestContext)obj;
            return id == other.id;
        }

        public static final Parcelable.Creator<ServicesRightsRequestContext> CREATOR = new Parcelable.Creator<ServicesRightsRequestContext>() {
            @Override
            public ServicesRightsRequestContext createFromParcel(Parcel p) {
                return new ServicesRightsRequestContext(p);
            }
            @Override
            public ServicesRightsRequestContext[] newArray(int size) {
                return new ServicesRightsRequestContext[size];
            }
        };
    }

    protected final boolean isCancellable() {
        return true;
    }
}

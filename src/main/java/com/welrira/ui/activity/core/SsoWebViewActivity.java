/*
 * Web view screen for single sign-on that treats any page address carrying a token or sso_message
 * parameter as the result. When no address was supplied, it asks the server for the OAuth address
 * through a remote request job and, on success, starts the Wi-Fi check with it. A failed request,
 * a missing service or a missing job runner cancels and finishes. The activity registers with the
 * job runner when the service binds and removes itself on pause.
 */
package com.welrira.ui.activity.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.RemoteRequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.OAuthRequest;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.net.protocol.request.ServiceUrlRequest;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.misc.UrlParameterParser;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;
import com.welrira.ui.utils.jobs.JobListener;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.logging.DebugLog;

@SuppressLint("Registered")
public class SsoWebViewActivity extends WifiManageableWebViewActivity implements JobListener {

    @Override
    protected final boolean shouldHandleUrl(final String resultUrl) {
        DebugLog.trace();
        // Parsed parameters stay in resultValues as a side effect, ready for later handling
        // whenever this returns true; e.g. an address whose query has token=x returns true.
        resultValues = UrlParameterParser.parseParameters(resultUrl);
        DebugLog.trace();
        return resultValues.containsKey("token") || resultValues.containsKey("sso_message");
    }

    @Override
    protected void onServiceBound(final boolean locally, final ContextService service) {
        final JobRunner jobExecutor = getJobExecutor();
        assert jobExecutor != null;
        // Re-attaches this activity as requester with the job runner, the counterpart of
        // removeRequester in onPause.
        jobExecutor.resumeRequest(this, false);
        super.onServiceBound(locally, service);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JobRunner jobExecutor = getJobExecutor();
        if (jobExecutor != null)
            jobExecutor.removeRequester(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.sso_form;
    }

    @Override
    protected final void onUrlMissing() {
        // Without the bound service there is no client config to build the request, so the screen
        // closes at once.
        final ContextService service = getContextService();
        if (service == null) {
            cancelAndFinish();
            return;
        }

        final ServiceUrlRequest ssoRequest = new ServiceUrlRequest(service.getClientConfig());
        final JobRunner jobExecutor = getJobExecutor();
        if (jobExecutor == null) {
            cancelAndFinish();
        } else {
            // This activity is both listener and host for the job; its outcome arrives through the
            // callback from getCallback.
            jobExecutor.execute(new RemoteRequestJob(ssoRequest, OAuthRequest.class), this, this);
        }
    }

    @Override
    public final <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(final T job) {
        return new JobOutcomeCallback<V, T>() {
            @Override
            public void onError(T job, JobException exception) {
                cancelAndFinish();
            }

            @Override
            public void onResult(T job, V responseObject) {
                // Other response types are ignored here.
                if (responseObject instanceof OAuthRequest) {
                    final OAuthRequest request = (OAuthRequest) responseObject;
                    startWifiCheck(request.getOauthUrl());
                }
            }

            @Override
            public void onComplete(T job) {
                cancelAndFinish();
            }
        };
    }

    @Override
    public final <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) { }

    /**
     * Starts with a null extra.url, the given Wi-Fi state and with.button false, returning under
     * the caller's request code.
     */
    public static void startWithWifiState(Activity activity, WifiState wifiState, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SsoWebViewActivity.class)
                .putExtra("extra.url", (String) null)
                .putExtra("wifi", wifiState)
                .putExtra("with.button", false), requestCode);
    }

    /**
     * The service package is wrapped by DataChunkParcelable.fromBuilder so it can travel as an extra. The
     * result always comes back with request code 259.
     */
    public static void startWithPendingService(Activity activity, WifiState wifiState, ServicePackage servicePackage) {
        activity.startActivityForResult(new Intent(activity, SsoWebViewActivity.class)
                .putExtra("extra.url", (String) null)
                .putExtra("wifi", wifiState)
                .putExtra("with.button", false)
                .putExtra("extra.pending.service", DataChunkParcelable.fromBuilder(servicePackage)),
                259);
    }

}

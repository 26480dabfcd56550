package com.welrira.services.context;

import android.app.Activity;
import android.content.Intent;

import com.welrira.jobs.Job;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.ui.utils.jobs.JobOutcomeCallback;

/**
 * In-app purchases of service packages while ContextService runs. ContextService picks the market
 * handler or the null one in onStarted and releases it in onStopped.
 */
public abstract class PurchaseHandler {

    /**
     * Stops the handler's polling and executors; it is not used afterwards.
     */
    abstract void release();

    /**
     * The purchases known to the market, as JSON for the server, or null when there are none.
     */
    public abstract String getToken();

    /**
     * Starts the market's purchase flow for the package's product; false if nothing was started.
     */
    public abstract boolean launchPurchase(Activity activity, ServicePackage purchaseRequest);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The job that syncs the market's purchases with the server, or null when there is nothing to
     * sync.
     */
    public abstract Job<?> getJob();

    /**
     * Wraps a screen's callback so that the purchase sync job's outcome is handled here first.
     */
    public abstract <V, T extends Job<V>> JobOutcomeCallback<V, T> wrapCallback(JobOutcomeCallback<V, T> callback);
}

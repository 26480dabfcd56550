package com.welrira.services.market;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes the helper's setup once the store's billing service is bound: checks that in-app
 * billing (API 3) is supported, and whether subscriptions are, and tells the listener.
 */
public final class IabServiceConnection implements ServiceConnection {

	private final IabHelper helper;

	private final IabHelper.OnIabSetupFinishedListener listener;

	public IabServiceConnection(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		helper.service = null;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		if (helper.disposed) {
			return;
		}
		helper.service = IInAppBillingService.Stub.asInterface(binder);
		String packageName = helper.context.getPackageName();
		try {
			int response = helper.service.isBillingSupported(IabHelper.API_VERSION, packageName, IabHelper.ITEM_TYPE_INAPP);
			if (response != IabHelper.BILLING_RESPONSE_RESULT_OK) {
				helper.subscriptionsSupported = false;
				if (listener != null) {
					listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
				}
				return;
			}
			response = helper.service.isBillingSupported(IabHelper.API_VERSION, packageName, IabHelper.ITEM_TYPE_SUBS);
			helper.subscriptionsSupported = response == IabHelper.BILLING_RESPONSE_RESULT_OK;
			helper.setupDone = true;
		} catch (RemoteException e) {
			if (listener != null) {
				listener.onIabSetupFinished(new IabResult(IabHelper.IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
			}
			return;
		}
		if (listener != null) {
			listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
		}
	}
}

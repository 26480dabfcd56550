/*
 * Broadcast receiver that saves the install referrer query string into the default registry, then
 * hands the intent to the analytics library's campaign receiver.
 */
package com.welrira.tracking;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

public class SalesManagoTrackingReceiver extends CampaignTrackingReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ClientEventLogger.getInstance ().log (LogCategory.SYSTEM, "Broadcasting", "SalesManagoTrackingReceiver onReceive called %s", this);
		
		// Only a non-empty referrer on the install-referrer action is stored. Any failure is
		// swallowed so that the superclass still receives the broadcast.
		try {
			String referrerQueryString = intent.getStringExtra("referrer");
			if (("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) && (!TextUtils.isEmpty(referrerQueryString))) {
				new DefaultRegistry(context).putString(RegistryKeys.SALESMANAGO_REFERRER, referrerQueryString);
			}
		} catch (Exception e) {
		}
		
		super.onReceive(context, intent);
	}

}

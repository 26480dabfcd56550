// Stand-in for Google Analytics' CampaignTrackingReceiver (not served by any registry here): the
// install-referrer receiver; the campaign data is dropped, since this build sends no analytics.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

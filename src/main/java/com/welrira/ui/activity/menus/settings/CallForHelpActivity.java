/*
 * Shows the device's last known position as latitude and longitude text, refreshed every three
 * seconds, and offers a button that opens the phone dialer with a preset number. The handler is
 * created in onCreate. The refresh loop starts once the context service is bound and supplies the
 * location provider, and onPause removes the pending refresh so the loop stops while the screen is
 * not in front. The dial button is hidden when calls are unavailable or dialing is not possible.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welrira.datamodel.GridPoint;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.services.context.ContextService;
import com.welrira.services.gps.LocationService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.utils.GeoUtils;

public class CallForHelpActivity extends CoreActivity {
    private Handler handler;
    private Runnable updateRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_for_help_layout);

        // Created on the UI thread, so the runnables posted to it run there and may update views.
        handler = new Handler();
    }

    @Override
    protected void onServiceBound(boolean registered, ContextService service) {
        super.onServiceBound(registered, service);

        if (registered) {
            if (!isCallAvailable() || !canDial()) {
                findViewById(R.id.call_for_help).setVisibility(View.GONE);
            }
        }

        final LocationService provider = service.locationProvider;

        // refreshes the shown position every 3 seconds
        updateRunnable = new Runnable() {
            // Looked up once when the runnable is built, which is after setContentView, so the
            // view exists.
            private TextView valueView = (TextView) findViewById(R.id.value);

            @Override
            public void run() {
                LocationInfo locationInfo = provider.getLastLocationInfo();

                if (locationInfo != null) {
                    GridPoint location = locationInfo.location;

                    valueView.setText(GeoUtils.appendLongitude(GeoUtils.appendLatitude(new StringBuffer(), location.getLatitude()).append('\n'), location.getLongitude()));
                } else {
                    valueView.setText(R.string.no_data);
                }

                // Reschedules itself, making a loop that runs until onPause removes it.
                handler.postDelayed(this, 3000);
            }
        };

        handler.post(updateRunnable);
    }

    public void onCallForHelpClicked(View view) {
        try {
            // ACTION_DIAL only fills in the dialer; the user still has to start the call.
            Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:112"));
            startActivity(i);
        } catch (Exception e) {
            getClass().getSimpleName();
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(updateRunnable);

        super.onPause();
    }
}

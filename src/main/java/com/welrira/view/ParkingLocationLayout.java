package com.welrira.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.navigator.api.ParkingLocationStore;

/**
 * The home menu's reminder of where the car is parked: level and spot, with a button that forgets
 * them. It is shown only while a level or a spot is stored.
 */
public class ParkingLocationLayout extends LinearLayout {
    private ParkingLocationStore parkingLocationManager;

    public ParkingLocationLayout(Context context) {
        super(context);
    }

    public ParkingLocationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setParkingLocationManager(ParkingLocationStore parkingLocationManager) {
        this.parkingLocationManager = parkingLocationManager;
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View clear = findViewById(R.id.parking_location_clear);
        if (clear != null) {
            clear.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (parkingLocationManager != null) {
                        parkingLocationManager.clearParkingLocation();
                    }
                    refresh();
                }
            });
        }
    }

    /**
     * Hidden until the store is known; afterwards shown with each stored value, a value not
     * given hides its own line.
     */
    public final void refresh() {
        ParkingLocationStore store = this.parkingLocationManager;
        String level = store != null ? store.getLevel() : null;
        String spot = store != null ? store.getSpot() : null;
        if (TextUtils.isEmpty(level) && TextUtils.isEmpty(spot)) {
            setVisibility(GONE);
            return;
        }
        showValue((TextView) findViewById(R.id.parking_location_level), R.string.save_parking_location_level_label, level);
        showValue((TextView) findViewById(R.id.parking_location_spot), R.string.save_parking_location_spot_label, spot);
        setVisibility(VISIBLE);
    }

    private void showValue(TextView view, int labelRes, String value) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(GONE);
        } else {
            view.setText(getContext().getString(labelRes) + " " + value);
            view.setVisibility(VISIBLE);
        }
    }
}

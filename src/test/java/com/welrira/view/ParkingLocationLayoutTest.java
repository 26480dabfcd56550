package com.welrira.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.navigator.ParkingLocationManager;
import com.welrira.ui.navigator.SaveParkingLocationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home menu's parking reminder shows only while a level or spot is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingLocationLayoutTest {

    @Test
    public void shownWhileAParkingLocationIsStored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParkingLocationLayout layout = new ParkingLocationLayout(activity);
        TextView level = new TextView(activity);
        level.setId(R.id.parking_location_level);
        TextView spot = new TextView(activity);
        spot.setId(R.id.parking_location_spot);
        layout.addView(level);
        layout.addView(spot);

        layout.refresh();
        assertEquals(View.GONE, layout.getVisibility());

        ParkingLocationManager manager = new ParkingLocationManager(new DefaultRegistry(activity));
        manager.clearParkingLocation();
        layout.setParkingLocationManager(manager);
        assertEquals(View.GONE, layout.getVisibility());

        manager.setParkingLocation("", "B12", SaveParkingLocationType.MAP_MENU);
        layout.refresh();
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(View.GONE, level.getVisibility());
        assertEquals(View.VISIBLE, spot.getVisibility());
        assertEquals(activity.getString(R.string.save_parking_location_spot_label) + " B12", spot.getText().toString());

        // stored across the app's restarts
        assertEquals("B12", new ParkingLocationManager(new DefaultRegistry(activity)).getSpot());
    }
}

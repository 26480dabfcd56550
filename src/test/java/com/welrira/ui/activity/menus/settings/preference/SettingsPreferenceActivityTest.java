package com.welrira.ui.activity.menus.settings.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.utils.DataChunkParcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings hub that the home menu opens lists its screens; a tap opens the screen with the
 * server's route types the hub was started with.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPreferenceActivityTest {

    @Test
    public void routeEntryOpensTheRouteScreenWithTheServersRouteTypes() {
        TypedBundle car = new TypedBundle();
        car.put("id", 7);
        car.put("name", "Fastest");
        car.put("conveyance", 1);
        final TypedBundle types = new TypedBundle();
        types.put("types", new TypedBundle[] {car});
        RouteTypes routeTypes = RouteTypes.fromStorage(DataChunkParcelable.fromBuilder(() -> types));

        Intent start = SettingsPreferenceActivity.createIntent(RuntimeEnvironment.getApplication(), routeTypes, WarningTypeList.EMPTY);
        SettingsPreferenceActivity hub = Robolectric.buildActivity(SettingsPreferenceActivity.class, start).setup().get();

        ListView list = (ListView) hub.getWindow().getDecorView().findViewWithTag(hub.getString(R.string.navi_dialog_builder_place_for_view_tag));
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals("com.welrira.ui.activity.menus.settings.preference.RouteSettingsPreferenceActivity", next.getComponent().getClassName());
        RouteTypes passed = RouteTypes.fromStorage(DataChunkParcelable.fromIntent(next, "param.route_types"));
        assertEquals("Fastest", passed.findById(7).name);
    }
}

package com.welrira.ui.activity.map;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.gps.GpsStatusLocationManagerShadow;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.model.MenuModel;
import com.welrira.ui.model.WarningEntry;

import server.Reports;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reporting a traffic event from the map screen needs a GPS fix: without one the screen says so;
 * with one the report menu offers the kinds of events the server's warning types let users report,
 * and one picked goes to the server at the fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManagerShadow.class)
public class TrafficReportJobTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.service.locationProvider.implementation.quit();
        run.stop();
    }

    @Test
    public void reportNeedsAFixAndThenOffersTheServersWarningTypesAndSendsOne() throws Exception {
        MainMenuActivity home = run.home();
        StartedApp.tap(home.getWindow().getDecorView(), home.getString(R.string.main_menu_map));
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        MenuModel menu = run.service.mapController.getMenuModel();

        map.findViewById(R.id.cb_warnings).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(run.app.getString(R.string.gps_not_fixed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, menu.submenuEntries);

        run.fix(52.2297, 21.0035);
        ShadowLooper.idleMainLooper();

        // The map menu, open since the screen started, is closed; then the report button.
        map.findViewById(R.id.menu).performClick();
        map.findViewById(R.id.cb_warnings).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView offered = StartedApp.find(map.findViewById(R.id.submenu_pointer), ListView.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < offered.getCount(); i++) {
            names.add(((WarningEntry) offered.getItemAtPosition(i)).warningType.name);
        }
        assertEquals("Police", ((TextView) offered.getChildAt(1).findViewById(R.id.button_label)).getText().toString());
        assertEquals(List.of("Speed camera", "Police", "Accident", "Road works", "Traffic jam", "Voice note"), names);

        // Police: its panel counts down and sends at once when its icon is tapped.
        offered.performItemClick(offered.getChildAt(1), 1, 1);
        View details = map.findViewById(R.id.cb_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        details.findViewById(R.id.icon).performClick();
        StartedApp.waitFor(() -> !run.server.reports().of(run.account.id).isEmpty());
        Reports.Report sent = run.server.reports().of(run.account.id).get(0);
        assertEquals(2, sent.type);
        assertEquals(52.2297, sent.location.getLatitude(), 1e-5);
        StartedApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Thank you: report of type 2"));
    }
}

package com.welrira.ui.activity.map;


import com.welrira.legacy.R;
import com.welrira.services.gps.GpsStatusLocationManagerShadow;
import com.welrira.start.StartedApp;
import com.welrira.ui.mapview.Command;
import com.welrira.ui.model.MenuModel;
import com.welrira.ui.model.WarningEntry;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reporting a traffic event from the map screen needs a GPS fix: without one the screen says so;
 * with one the report menu offers the kinds of events the server's warning types let users report.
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
    public void reportNeedsAFixAndThenOffersTheServersWarningTypes() throws Exception {
        run.home();
        MapViewActivity map = run.open(MapViewActivity.browseMapIntent(run.app));
        MenuModel menu = run.service.mapController.getMenuModel();

        map.onCommand(Command.REPORT_ACTION);
        ShadowLooper.idleMainLooper();
        assertEquals(run.app.getString(R.string.gps_not_fixed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, menu.submenuEntries);

        run.fix(52.2297, 21.0035);
        ShadowLooper.idleMainLooper();

        // The map menu, open since the screen started, is closed; then the report button.
        map.onMenuClicked(null);
        map.onCommand(Command.REPORT_ACTION);
        List<String> offered = new ArrayList<>();
        for (WarningEntry entry : menu.submenuEntries) {
            offered.add(entry.warning.name);
        }
        assertEquals(List.of("Speed camera", "Police", "Accident", "Road works", "Traffic jam", "Voice note"), offered);
        assertEquals(52.2297, menu.submenuEntries.get(0).warningType.getLastLocation().location.getLatitude(), 1e-6);
    }
}

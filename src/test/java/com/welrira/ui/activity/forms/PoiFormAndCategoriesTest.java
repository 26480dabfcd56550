package com.welrira.ui.activity.forms;

import android.content.Intent;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrira.datamodel.GridPoint;
import com.welrira.legacy.R;
import com.welrira.services.core.CategoryFilterManager;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.settings.SettingsMapPoisActivity;
import com.welrira.ui.glmap.GlSurfaceRecorder;
import com.welrira.ui.glmap.GlesRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The POI categories the server sends: chosen for the map on the map's category screen, and
 * offered by the new-POI form, whose place the server keeps as one of the user's reports; a wrong
 * POI is reported from its panel on the map through the same form.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiFormAndCategoriesTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
        run.home();
        StartedApp.waitFor(() -> run.service.session.settings.categoryFilter.getFilter().rootIndices().length == 2);
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void categoriesShownOnTheMapAreChosenByGroupAndOneByOne() throws Exception {
        SettingsMapPoisActivity screen = run.open(new Intent(run.app, SettingsMapPoisActivity.class));
        ExpandableListView list = screen.findViewById(R.id.categories);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        CategoryFilterManager filter = run.service.session.settings.categoryFilter;

        CheckBox fuel = list.getExpandableListAdapter().getChildView(0, 2, false, null, list).findViewById(R.id.child_name);
        assertEquals("Fuel stations", fuel.getText().toString());
        assertFalse(fuel.isChecked());
        fuel.setChecked(true);
        assertTrue(filter.getStore().isEnabled(filter.getFilter().findById(6)));

        shadowOf(screen).clickMenuItem(R.id.menu_item_deselect_all);
        assertFalse(filter.getStore().isEnabled(filter.getFilter().findById(1)));
        assertFalse(filter.getStore().isEnabled(filter.getFilter().findById(6)));
        shadowOf(screen).clickMenuItem(R.id.menu_item_default);
        assertTrue(filter.getStore().isEnabled(filter.getFilter().findById(1)));
    }

    private GLSurfaceView surface;

    /** The map's surface, laid out, with its renderer drawing until the tiles show. */
    private GlSurfaceRecorder mapSurface(MapViewActivity map) throws Exception {
        surface = StartedApp.find(map.getWindow().getDecorView(), GLSurfaceView.class);
        return GlSurfaceRecorder.drawn(surface);
    }

    /**
     * A place tapped on the map offers, on a long press of its bar, to add a POI there; the form
     * takes the POI's point chosen on the map (where the position is, with the tracking button),
     * needs a name and sends the POI to the server with its description (the
     * category spinner's rows held copies of the form's fields, which the form found instead).
     */
    @Test
    @Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
    public void newPoiFromATappedPlacesMenuTakesAPointChosenOnTheMapNeedsANameAndIsSent() throws Exception {
        DefaultRegistry settings = new DefaultRegistry(run.app);
        settings.putLong(RegistryKeys.LAST_KNOWN_LOCATION, new GridPoint(52.2400, 21.0100).pack());
        settings.putFloat(RegistryKeys.MAP_ZOOM_EXPLICIT_VALUE, 10f);
        MainMenuActivity home = run.home();
        StartedApp.tap(home.getWindow().getDecorView(), home.getString(R.string.main_menu_map));
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        GlSurfaceRecorder gl = mapSurface(map);
        // A tap on the map's centre, the last known position.
        Point place = new Point(surface.getWidth() / 2, surface.getHeight() / 2);
        gl.tap(surface, place);

        assertTrue(map.findViewById(R.id.info_bar).performLongClick());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView actions = StartedApp.find(StartedApp.dialog("Add POI").getWindow().getDecorView(), ListView.class);
        actions.performItemClick(actions.getChildAt(2), 2, 2);
        Intent adding = run.started(FormActivity.class);
        assertTrue(adding.getBooleanExtra("extra.new.poi", false));
        FormActivity form = run.open(adding);
        TextView location = form.findViewById(R.id.poi_location);

        run.fix(52.2385, 21.0175);
        shadowOf(form).clearNextStartedActivities();
        form.findViewById(R.id.poi_location_map).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        MapViewActivity choice = run.open(asked.intent);
        gl = mapSurface(choice);
        choice.findViewById(R.id.tracking_button).performClick();
        for (int i = 0; i < 40; i++) {
            gl.drawFrame();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        choice.findViewById(R.id.select_point_confirm).performClick();
        assertTrue(choice.isFinishing());
        shadowOf(form).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("52.23850, 21.01750", location.getText().toString());

        Spinner categories = form.findViewById(R.id.poi_category);
        int libraries = -1;
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if ("Libraries".equals(((PoiEditForm.CategoryItem) categories.getAdapter().getItem(i)).getFilterText())) {
                libraries = i;
            }
        }
        categories.setSelection(libraries);

        shadowOf(form).clickMenuItem(R.string.save);
        assertEquals(run.app.getString(R.string.fill_all_data), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.poi_name)).setText("Harbour Library");
        ((EditText) form.findViewById(R.id.poi_description)).setText("Tea pavilion, open in summer");
        shadowOf(form).clickMenuItem(R.string.save);
        StartedApp.waitFor(form::isFinishing);
        assertEquals(run.app.getString(R.string.poi_added_thanks), ShadowToast.getTextOfLatestToast());
        assertEquals(1, run.server.accounts().get(run.account.id).reports);
        assertEquals("Tea pavilion, open in summer", run.server.suggestions().get(0).getBundle("query").getString("description"));
    }

    @Test
    public void wrongPoiIsReportedFromItsPanelOnTheMap() throws Exception {
        MainMenuActivity home = run.home();
        TextView editor = home.findViewById(R.id.editor);
        shadowOf(home).clearNextStartedActivities();
        editor.setText("castle");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartedApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        StartedApp.waitFor(() -> StartedApp.texts(map.getWindow().getDecorView()).contains("Castle Square"));

        map.findViewById(R.id.point_report).performClick();
        FormActivity form = run.open(run.started(FormActivity.class));
        assertEquals("Castle Square", ((EditText) form.findViewById(R.id.poi_name)).getText().toString());
        ((EditText) form.findViewById(R.id.poi_description)).setText("Closed for repairs");
        shadowOf(form).clickMenuItem(R.string.save);
        StartedApp.waitFor(form::isFinishing);
        assertEquals(run.app.getString(R.string.correction_thanks), ShadowToast.getTextOfLatestToast());
        assertEquals(1, run.server.accounts().get(run.account.id).reports);
    }
}

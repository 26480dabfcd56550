package com.welrira.ui.activity.forms;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.Location2;
import com.welrira.legacy.R;
import com.welrira.services.core.CategoryFilterManager;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.settings.SettingsMapPoisActivity;
import com.welrira.utils.DataChunkParcelable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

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

    @Test
    public void newPoiNeedsANameAndIsSentToTheServer() throws Exception {
        FavoriteLocation place = new FavoriteLocation(new Waypoint(new Location2(new GridPoint(52.2400, 21.0100))));
        FormActivity form = run.open(FormActivity.createIntent(run.app, R.string.add_poi_form_title, FormUI.FormType.POI.name())
                .putExtra("extra.location", DataChunkParcelable.fromBuilder(place))
                .putExtra("extra.new.poi", true));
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
        shadowOf(form).clickMenuItem(R.string.save);
        StartedApp.waitFor(form::isFinishing);
        assertEquals(run.app.getString(R.string.poi_added_thanks), ShadowToast.getTextOfLatestToast());
        assertEquals(1, run.server.accounts().get(run.account.id).reports);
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

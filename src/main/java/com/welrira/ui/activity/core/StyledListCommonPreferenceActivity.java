/*
 * Swaps the standard preference list for a plain ListView with a custom item layout, once per
 * activity instance. The swap happens in the first onResume after onCreate, by which point a
 * subclass has had its own onCreate to fill the preference screen. Clicking an item starts that
 * preference's intent.
 */
package com.welrira.ui.activity.core;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.view.ViewReplacer;

import java.util.ArrayList;
import java.util.List;

abstract public class StyledListCommonPreferenceActivity extends CommonPreferenceActivity {
    private boolean needsListSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needsListSetup = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before anything else, so a missing screen is not retried on later
        // resumes.
        if (needsListSetup) {
            needsListSetup = false;

            PreferenceScreen screen = getPreferenceScreen();
            if (screen == null) return;
            ListAdapter adapter = screen.getRootAdapter();

            // Only Preference entries from the root adapter are kept; any other adapter items are
            // dropped.
            List<Preference> items = new ArrayList<>();
            int itemCount = adapter.getCount();
            for (int i = 0; i < itemCount; i++) {
                Object item = adapter.getItem(i);
                if (item instanceof Preference) {
                    items.add((Preference) item);
                }
            }

            ListView viewsContainer = getListView();

            ListView newList = new ListView(this);

            newList.setTag(getResources().getString(R.string.navi_dialog_builder_place_for_view_tag));

            // ArrayAdapter fills R.id.menu_item with the toString text of each preference.
            final ArrayAdapter<Preference> aa = new ArrayAdapter<>(this,
                    R.layout.listview_item_settings,
                    R.id.menu_item,
                    items.toArray(new Preference[0]));
            newList.setAdapter(aa);

            newList.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Preference p = aa.getItem(position);
                    // The click starts the preference's intent directly instead of going through
                    // the preference's own click handling.
                    startActivity(p.getIntent());
                }
            });

            ViewReplacer.replace(viewsContainer, newList);
        }
    }

}

package com.welrira.ui.activity.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * CoreActivity with the list screen API of ListActivity: the layout set by the subclass holds a
 * ListView with the id android.R.id.list; row clicks arrive in onListItemClick.
 */
public abstract class CoreListActivity extends CoreActivity {

    private ListView listView;

    private final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) ->
            onListItemClick((ListView) parent, view, position, id);

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        listView = (ListView) findViewById(android.R.id.list);
        if (listView != null) {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void setListAdapter(final ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return listView != null ? listView.getAdapter() : null;
    }

    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
    }
}

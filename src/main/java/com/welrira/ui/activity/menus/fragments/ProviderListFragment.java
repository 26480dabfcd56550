package com.welrira.ui.activity.menus.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrira.ui.utils.items.ListItem;

/**
 * The list of a services screen (my services, the shop's offers or the voices), filled by its
 * activity with ListItem rows; a tap runs the row's action when the row is enabled.
 */
public final class ProviderListFragment extends ListFragment {
    static final String ARG_PAGE_INDEX = "arg.page_index";

    /**
     * @param pageIndex the services page shown: 0 my services, 1 shop, 2 voices
     */
    public static ProviderListFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_INDEX, pageIndex);
        ProviderListFragment fragment = new ProviderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final int getPageIndex() {
        return getArguments() != null ? getArguments().getInt(ARG_PAGE_INDEX) : 0;
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        super.onListItemClick(list, view, position, id);
        ListAdapter adapter = getListAdapter();
        Object item = adapter != null ? adapter.getItem(position) : null;
        if (item instanceof ListItem && ((ListItem) item).enabled) {
            ((ListItem) item).performClick(view);
        }
    }
}

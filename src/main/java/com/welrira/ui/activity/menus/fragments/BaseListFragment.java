/*
 * Base for list fragments that swap the framework's default list view for a styled layout and pass
 * each row click to the ListItem in that row. Subclasses can override getLayoutId to choose a
 * different layout.
 */
package com.welrira.ui.activity.menus.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.ui.utils.items.ListItem;
import com.welrira.view.ViewReplacer;

public abstract class BaseListFragment extends ListFragment {
   @Override
   public void onStart() {
      super.onStart();
      // A zero (transparent) cache color hint keeps the list background from being painted over
      // with a solid color while scrolling.
      this.getListView().setCacheColorHint(0);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = super.onCreateView(inflater, container, savedInstanceState);
      View customList = view.findViewById(android.R.id.list);
      View backView = inflater.inflate(this.getLayoutId(), container, false);
      ViewReplacer.replace(customList, backView);
      return view;
   }

   @Override
   public void onListItemClick(ListView listView, View view, int position, long id) {
      super.onListItemClick(listView, view, position, id);
      // Every adapter item must be a ListItem, or this cast throws.
      ListItem itemAtPosition = (ListItem)listView.getItemAtPosition(position);
      itemAtPosition.performClick(view);
   }

   protected int getLayoutId() {
      return R.layout.component_styled_android_listview;
   }
}

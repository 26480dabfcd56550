/*
 * Hosts a list of points and reports taps to the hosting activity, which onAttach takes as the
 * PointListListener. A tap on the add-home row calls onAddHomeSelected, and a tap on a point row
 * calls onPointSelected. Long clicks reach onPointLongClick only for item types that allow them.
 * The adapter may be set before or after the view exists and is applied once both are present.
 */
package com.welrira.ui.activity.menus.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.ui.utils.IPointListItem;
import com.welrira.ui.utils.PointListItem;

public final class PointListFragment extends Fragment {
   private ListView listView;
   private ListAdapter adapter;
   private PointListListener listener;

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_custom_list, container, false);
      this.listView = (ListView)view.findViewById(R.id.custom_list);
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public final void onItemClick(AdapterView<?> listAdapter, View view, int i, long l) {
            // Every adapter item must implement IPointListItem; any type other than ADD_HOME and
            // POINT is ignored.
            IPointListItem item = (IPointListItem)listAdapter.getAdapter().getItem(i);
            switch(item.getType()) {
            case ADD_HOME:
               PointListFragment.this.listener.onAddHomeSelected();
               return;
            case POINT:
               PointListFragment.this.listener.onPointSelected((PointListItem)item);
            default:
            }
         }
      });
      this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
         @Override
         public final boolean onItemLongClick(AdapterView<?> listAdapter, View view, int i, long l) {
            IPointListItem item = (IPointListItem)listAdapter.getAdapter().getItem(i);
            // Returning false for types that are not long-clickable leaves the event unconsumed.
            boolean result = item.getType().isLongClickable();
            if(result) {
               PointListFragment.this.listener.onPointLongClick((PointListItem)item);
            }

            return result;
         }
      });
      // Applies an adapter that was passed to setAdapter before the view was created.
      this.setAdapter(this.adapter);
      return view;
   }

   public final void setAdapter(ListAdapter adapter) {
      this.adapter = adapter;
      if(this.listView != null && adapter != null) {
         this.listView.setAdapter(adapter);
      }

   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      // The host activity must implement PointListListener, or this cast throws.
      this.listener = (PointListListener)activity;
   }

   public interface PointListListener {
      void onPointSelected(PointListItem item);

      void onPointLongClick(PointListItem item);

      void onAddHomeSelected();
   }
}

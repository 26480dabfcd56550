/*
 * Shows a list of routes and reports taps and long taps on a route to the hosting activity through
 * RouteListListener. The listener is the activity itself, set in onAttach. The adapter can be
 * supplied before or after the view is created: setAdapter stores it and applies it once the list
 * view exists.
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
import com.welrira.services.map.RouteRepresentation;

public final class RouteListFragment extends Fragment {
   private ListView listView;
   private ListAdapter adapter;
   private RouteListListener listener;

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_custom_list, container, false);
      this.listView = (ListView)view.findViewById(R.id.custom_list);
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public final void onItemClick(AdapterView<?> listAdapter, View view, int i, long l) {
            // Every adapter item must be a RouteRepresentation, or the cast throws.
            RouteListFragment.this.listener.onRouteClick((RouteRepresentation)((ListAdapter)listAdapter.getAdapter()).getItem(i));
         }
      });
      this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
         @Override
         public final boolean onItemLongClick(AdapterView<?> listAdapter, View view, int i, long l) {
            RouteListFragment.this.listener.onRouteLongClick((RouteRepresentation)((ListAdapter)listAdapter.getAdapter()).getItem(i));
            // Every long click is consumed, whatever the route.
            return true;
         }
      });
      this.setAdapter(this.adapter);
      return view;
   }

   public final void setAdapter(ListAdapter adapter) {
      this.adapter = adapter;
      // A null adapter is stored but not applied, so the list keeps any adapter it already had.
      if(this.listView != null && adapter != null) {
         this.listView.setAdapter(adapter);
      }

   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      // The host activity must implement RouteListListener, or this cast throws.
      this.listener = (RouteListListener)activity;
   }

   public interface RouteListListener {
      void onRouteLongClick(RouteRepresentation route);

      void onRouteClick(RouteRepresentation route);
   }
}

/*
 * Shows a read-only text summary of route-planning settings. newInstance packs the settings and
 * route types into the arguments bundle. onCreateView unpacks them and passes them to
 * RouteDescriptionBuilder.describeSettingsText to get the summary. The fragment must be created
 * through newInstance, or the arguments it reads are missing.
 */
package com.welrira.ui.activity.menus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.utils.DataChunkParcelable;

public final class PlannerSettingsFragment extends Fragment {
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View result = inflater.inflate(R.layout.planner_settings, container, false);
      Bundle args = this.getArguments();
      MultiRouteSettings settings = (MultiRouteSettings)args.getParcelable("param.multi_route_settings");
      // Route types travel wrapped in a DataChunkParcelable and are rebuilt here with
      // RouteTypes.fromStorage.
      RouteTypes routeTypes = RouteTypes.fromStorage(DataChunkParcelable.fromBundle(args, "param.route_types"));
      ((TextView)result.findViewById(R.id.route_settings)).setText(RouteDescriptionBuilder.describeSettingsText(this.getActivity(), settings, routeTypes));
      return result;
   }

   public static PlannerSettingsFragment newInstance(MultiRouteSettings settings, RouteTypes routeTypes) {
      Bundle args = new Bundle();
      // These keys must match the ones read in onCreateView.
      args.putParcelable("param.route_types", DataChunkParcelable.fromBuilder(routeTypes));
      args.putParcelable("param.multi_route_settings", settings);
      PlannerSettingsFragment fragment = new PlannerSettingsFragment();
      fragment.setArguments(args);
      return fragment;
   }
}

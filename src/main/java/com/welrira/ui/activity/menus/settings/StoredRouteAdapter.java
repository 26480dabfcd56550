package com.welrira.ui.activity.menus.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrira.services.context.ContextService;
import com.welrira.services.core.RouteService;
import com.welrira.services.map.RouteRepresentation;

/**
 * The debug menu's stored routes, one row a route showing its name.
 */
final class StoredRouteAdapter extends ArrayAdapter<RouteRepresentation> {
    private final int textViewResourceId;

    StoredRouteAdapter(SettingsDebugActivity activity, ContextService contextService, int resource, int textViewResourceId,
                       RouteRepresentation[] routes, RouteService storedRoutes) {
        super(activity, resource, textViewResourceId, routes);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(textViewResourceId)).setText(getItem(position).getName());
        return view;
    }
}

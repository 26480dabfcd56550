package com.welrira.ui.activity.menus.settings.preference.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.welrira.ui.activity.menus.settings.preference.models.PreferenceScreenHost;
import com.welrira.ui.activity.menus.settings.preference.models.RouteSettingsModel;

/**
 * The stored route settings, shown inside the settings hub for the route types in its arguments
 * ("param.route_types").
 */
public class RouteSettingsDetailsFragment extends PreferenceFragment implements PreferenceScreenHost {
    private RouteSettingsModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new RouteSettingsModel(getActivity(), getArguments() != null ? getArguments() : new Bundle(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(model);
    }

    @Override
    public void onPause() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(model);
        super.onPause();
    }
}

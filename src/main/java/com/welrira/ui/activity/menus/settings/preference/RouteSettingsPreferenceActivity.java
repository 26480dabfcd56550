package com.welrira.ui.activity.menus.settings.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.models.PreferenceScreenHost;
import com.welrira.ui.activity.menus.settings.preference.models.RouteSettingsModel;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.utils.DataChunkParcelable;

/**
 * The route settings screen, shown by RouteSettingsModel. Opened from the settings hub (no
 * MultiRouteSettings extra) it edits the stored settings; opened for one route (the route settings
 * dialog) or for the trip planner it edits the settings it was given and returns them, stored
 * nowhere, under "result.multi_route_settings".
 */
public class RouteSettingsPreferenceActivity extends CommonPreferenceActivity implements PreferenceScreenHost {
    private static final String PARAM_ROUTE_TYPES = "param.route_types";
    private static final String PARAM_SETTINGS = "param.multi_route_settings";
    private static final String PARAM_PARENT = "param.model_parent";
    private static final String RESULT_SETTINGS = "result.multi_route_settings";

    private RouteSettingsModel model;

    /**
     * For the trip planner (planner true) or another caller that edits one route's settings.
     */
    public static void start(Activity activity, String action, int requestCode, MultiRouteSettings settings, RouteTypes routeTypes, boolean planner) {
        activity.startActivityForResult(createIntent(activity, settings, routeTypes,
                planner ? RouteSettingsModel.ModelParent.PLANNER : RouteSettingsModel.ModelParent.SETTINGS_DIALOG).setAction(action), requestCode);
    }

    public static void startForRoute(Activity activity, int requestCode, MultiRouteSettings settings, RouteTypes routeTypes) {
        activity.startActivityForResult(createIntent(activity, settings, routeTypes, RouteSettingsModel.ModelParent.SETTINGS_DIALOG), requestCode);
    }

    private static Intent createIntent(Activity activity, MultiRouteSettings settings, RouteTypes routeTypes, RouteSettingsModel.ModelParent parent) {
        return new Intent(activity, RouteSettingsPreferenceActivity.class)
                .putExtra(PARAM_ROUTE_TYPES, DataChunkParcelable.fromBuilder(routeTypes))
                .putExtra(PARAM_SETTINGS, settings)
                .putExtra(PARAM_PARENT, parent.name());
    }

    public static MultiRouteSettings getMultiRouteSettings(Intent data) {
        return data != null ? (MultiRouteSettings) data.getParcelableExtra(RESULT_SETTINGS) : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String parent = extras.getString(PARAM_PARENT);
        // Without a caller's settings this is the settings screen of the hub: changes are stored.
        if (parent == null) {
            model = new RouteSettingsModel(this, extras, this);
        } else {
            model = new RouteSettingsModel(this, extras, this, false, RouteSettingsModel.ModelParent.valueOf(parent));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The model keeps the auto-reroute toggles in step with the stored settings.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(model);
    }

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(model);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            model.handleDialogResult(data);
        }
    }

    @Override
    public void finish() {
        if (getIntent().hasExtra(PARAM_PARENT)) {
            setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_SETTINGS, model.routeSettings));
        }
        super.finish();
    }
}

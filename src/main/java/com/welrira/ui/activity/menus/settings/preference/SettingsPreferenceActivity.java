package com.welrira.ui.activity.menus.settings.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.ui.activity.core.StyledListCommonPreferenceActivity;
import com.welrira.ui.activity.menus.settings.SettingsRestoreDefaultActivity;
import com.welrira.utils.DataChunkParcelable;

/**
 * The settings hub: one entry per settings screen; a tap opens that screen (the styled list starts
 * each entry's intent). The hub hands every screen the server's route types and warning types it
 * was started with ("param.route_types", "warning.types.param"), which the route and sound screens
 * read.
 */
public class SettingsPreferenceActivity extends StyledListCommonPreferenceActivity {
    public static final String PARAM_ROUTE_TYPES = "param.route_types";
    public static final String PARAM_WARNING_TYPES = "warning.types.param";

    public static Intent createIntent(Context context, RouteTypes routeTypes, WarningTypeList warningTypes) {
        Intent intent = new Intent(context, SettingsPreferenceActivity.class);
        // A type list the store does not hold yet goes as an empty one.
        intent.putExtra(PARAM_ROUTE_TYPES, DataChunkParcelable.fromBuilder(routeTypes != null ? routeTypes : RouteTypes.EMPTY));
        intent.putExtra(PARAM_WARNING_TYPES, DataChunkParcelable.fromBuilder(warningTypes != null ? warningTypes : WarningTypeList.EMPTY));
        return intent;
    }

    public static void start(Context context, RouteTypes routeTypes, WarningTypeList warningTypes) {
        context.startActivity(createIntent(context, routeTypes, warningTypes));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        addEntry(screen, R.string.settings_route, new Intent(this, RouteSettingsPreferenceActivity.class));
        addEntry(screen, R.string.settings_restore_defaults, new Intent(this, SettingsRestoreDefaultActivity.class));
        setPreferenceScreen(screen);
    }

    private void addEntry(PreferenceScreen screen, int title, Intent screenIntent) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            screenIntent.putExtras(extras);
        }
        Preference entry = new Preference(this);
        entry.setTitle(title);
        entry.setIntent(screenIntent);
        screen.addPreference(entry);
    }
}

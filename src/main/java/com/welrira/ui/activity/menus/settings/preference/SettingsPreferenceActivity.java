package com.welrira.ui.activity.menus.settings.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.welrira.gcm.GcmSettingsScreen;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.ui.activity.core.StyledListCommonPreferenceActivity;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.SettingsDialogLauncherActivity;
import com.welrira.ui.activity.menus.settings.SettingsRestoreDefaultActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyAutostartSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyDisplaySettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyInternetConnectionSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyMapSettingsPreferenceActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacySoundSettingsPreferenceActivity;
import com.welrira.utils.DataChunkParcelable;

/**
 * The settings hub: one entry per settings screen, and the reset of chosen data groups (points,
 * routes, on-board computer statistics, settings); a tap opens that screen (the styled list starts
 * each entry's intent). The hub hands every screen the server's route types and warning types it
 * was started with ("param.route_types", "warning.types.param"), which the route and sound screens
 * read. Started for one screen (createScreenIntent) it shows that screen's fragment instead of the
 * list.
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

    /**
     * The hub showing only the given screen's fragment; MAIN, which has no fragment, is the hub's
     * list.
     */
    public static Intent createScreenIntent(Context context, GcmSettingsScreen screen, RouteTypes routeTypes, WarningTypeList warningTypes) {
        Intent intent = createIntent(context, routeTypes, warningTypes);
        if (screen.fragmentClass != null) {
            intent.putExtra(EXTRA_SHOW_FRAGMENT, screen.fragmentClass.getName());
            intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, createScreenArguments(screen, routeTypes, warningTypes));
            intent.putExtra(EXTRA_NO_HEADERS, true);
        }
        return intent;
    }

    /**
     * The given screen's own activity in the older list style, with the type lists that the screen
     * reads.
     */
    public static Intent createScreenExtra(Context context, GcmSettingsScreen screen, RouteTypes routeTypes, WarningTypeList warningTypes) {
        return new Intent(context, screen.legacyActivityClass).putExtras(createScreenArguments(screen, routeTypes, warningTypes));
    }

    /**
     * The hub (no fragment) gets both type lists, since it hands them to its screens.
     */
    private static Bundle createScreenArguments(GcmSettingsScreen screen, RouteTypes routeTypes, WarningTypeList warningTypes) {
        Bundle arguments = new Bundle();
        if (screen.fragmentClass == null || screen.hasExtraKey(PARAM_ROUTE_TYPES)) {
            arguments.putParcelable(PARAM_ROUTE_TYPES, DataChunkParcelable.fromBuilder(routeTypes != null ? routeTypes : RouteTypes.EMPTY));
        }
        if (screen.fragmentClass == null || screen.hasExtraKey(PARAM_WARNING_TYPES)) {
            arguments.putParcelable(PARAM_WARNING_TYPES, DataChunkParcelable.fromBuilder(warningTypes != null ? warningTypes : WarningTypeList.EMPTY));
        }
        return arguments;
    }

    public static void start(Context context, RouteTypes routeTypes, WarningTypeList warningTypes) {
        context.startActivity(createIntent(context, routeTypes, warningTypes));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(EXTRA_SHOW_FRAGMENT)) {
            return;
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        addEntry(screen, R.string.settings_route, new Intent(this, RouteSettingsPreferenceActivity.class));
        addEntry(screen, R.string.settings_map, new Intent(this, LegacyMapSettingsPreferenceActivity.class));
        addEntry(screen, R.string.settings_sounds, new Intent(this, LegacySoundSettingsPreferenceActivity.class));
        addEntry(screen, R.string.settings_display, new Intent(this, LegacyDisplaySettingsPreferenceActivity.class));
        addEntry(screen, R.string.settings_internet_connection, new Intent(this, LegacyInternetConnectionSettingsPreferenceActivity.class));
        addEntry(screen, R.string.settings_autostart, new Intent(this, LegacyAutostartSettingsPreferenceActivity.class));
        addEntry(screen, R.string.settings_restore_defaults, new Intent(this, SettingsRestoreDefaultActivity.class));
        addEntry(screen, R.string.settings_clean_up, new Intent(this, SettingsDialogLauncherActivity.class).setAction(SettingsDialogHelper.DIALOG_SETTINGS_CLEANUP.name()));
        setPreferenceScreen(screen);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        for (GcmSettingsScreen screen : GcmSettingsScreen.values()) {
            if (screen.fragmentClass != null && screen.fragmentClass.getName().equals(fragmentName)) {
                return true;
            }
        }
        return false;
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

/*
 * Backs the route settings preference screen: it loads the available route types and the current
 * MultiRouteSettings from the arguments Bundle, then builds the screen from XML sections chosen by
 * the selected route type's conveyance, by the persistent flag and by which ModelParent hosts it.
 * Every user edit comes back through onPreferenceChange or handleDialogResult, which write the new
 * value into routeSettings. When persistent, some values are also copied into DefaultRegistry.
 * After each change the screen can be rebuilt, so the date/time and line preferences are looked up
 * again and their click listeners and summaries reattached. CheckBoxHelper states are reset after
 * each rebuild too.
 */
package com.welrira.ui.activity.menus.settings.preference.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.PublicTransportSettings;
import com.welrira.net.protocol.objects.RouteOptions;
import com.welrira.net.protocol.objects.RouteType;
import com.welrira.net.protocol.objects.RouteTypes;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.menus.CheckBoxHelper;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.fragments.RouteDescriptionBuilder;
import com.welrira.ui.activity.menus.settings.dialogs.DateTimePickerDialog;
import com.welrira.ui.activity.menus.settings.preference.legacy.LegacyFuellSettingsPreferenceActivity;
import com.welrira.ui.workflow.util.AlternativesSuggestionMode;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.utils.DataChunkParcelable;

import java.util.Date;

/**
 * Acts as the change listener for every preference it binds, and as the shared-preference listener
 * that refreshes the CheckBoxHelper states.
 */
public final class RouteSettingsModel implements OnPreferenceChangeListener, OnSharedPreferenceChangeListener {

    private final RouteTypes routeTypes;
    /**
     * The working settings that every handler writes into. Nested setting objects such as
     * RouteOptions and PublicTransportSettings are replaced with new instances, never edited in
     * place.
     */
    public final MultiRouteSettings routeSettings;
    private final CheckBoxHelper uiHelper;
    private final PreferenceScreenHost preferenceScreenHost;
    /**
     * Counts trip type changes so that only every second change is sent to the tracker.
     */
    private int clickCount;
    private final Context context;
    /**
     * Stays null when the loaded XML has no date/time preference, and is only read inside blocks
     * that found it.
     */
    private Preference dateTimePref;
    private Preference avoidLinesPref;
    private Preference preferLinesPref;
    final CommonPreferenceActivity activity;
    /**
     * When false, bound preferences are set non-persistent so Android does not write them to
     * SharedPreferences, and the extra sections and DefaultRegistry writes are skipped.
     */
    private final boolean persistent;
    /**
     * Decides which suggest-trips section is shown and which suggest flag of routeSettings it
     * reflects.
     */
    private final RouteSettingsModel.ModelParent parent;
    private final DefaultRegistry settingsStore;
    private final PersistentRegistry legacyStore;


    /**
     * Used for the settings activity: values persist and the checkbox variant of the suggest-trips
     * section is shown.
     */
    public RouteSettingsModel(Context context, Bundle arguments, PreferenceScreenHost preferenceScreenHost) {
        this(context, arguments, preferenceScreenHost, true, RouteSettingsModel.ModelParent.SETTINGS_ACTIVITY);
    }

    /**
     * The order matters: populatePreferenceScreen must add the XML sections before
     * setupPreferenceListeners and updateAutoRerouteToggles can find their preferences. The
     * context must be a CommonPreferenceActivity, because it is cast to one.
     */
    public RouteSettingsModel(Context context, Bundle arguments, PreferenceScreenHost preferenceScreenHost, boolean persistent, ModelParent routeSettingsModelParent) {
        // Route types come from the "param.route_types" data chunk in the Bundle; a null result
        // fails the check below with NullPointerException.
        RouteTypes routeTypes = RouteTypes.fromStorage(DataChunkParcelable.fromBundle(arguments, "param.route_types"));
        settingsStore = new DefaultRegistry(context);
        legacyStore = new PersistentRegistry(context);
        MultiRouteSettings multiRouteSettings = (MultiRouteSettings)arguments.getParcelable("param.multi_route_settings");
        if(context == null || routeTypes == null || preferenceScreenHost == null) {
            throw new NullPointerException();
        }
        else {
            this.activity = (CommonPreferenceActivity) context;
            this.context = context;
            this.preferenceScreenHost = preferenceScreenHost;
            this.persistent = persistent;
            this.routeTypes = routeTypes;
            // With no settings passed in the Bundle, a fresh MultiRouteSettings is built from the
            // context.
            this.routeSettings = multiRouteSettings == null?new MultiRouteSettings(context):multiRouteSettings;
            this.parent = routeSettingsModelParent;
            this.uiHelper = new CheckBoxHelper(this.activity);
            this.populatePreferenceScreen();
            this.updateAutoRerouteToggles();
            this.setupPreferenceListeners();
        }
    }

    /**
     * Each of the three preferences is optional; only those present in the current screen get a
     * click listener, and each gets its summary refreshed. It runs again after every preference
     * change because a rebuilt screen holds new Preference objects.
     */
    private void setupPreferenceListeners() {
        if(this.findPreferenceByResId(R.string.pref_planner_settings_route_date_time) != null) {
            this.dateTimePref = this.findPreferenceByResId(R.string.pref_planner_settings_route_date_time);
            this.dateTimePref.setOnPreferenceClickListener(new DateTimeClickListener(this));
            this.updateDateTimeSummary();
        }

        if(this.findPreferenceByResId(R.string.pref_planner_settings_public_avoid_lines) != null) {
            this.avoidLinesPref = this.findPreferenceByResId(R.string.pref_planner_settings_public_avoid_lines);
            this.avoidLinesPref.setPersistent(this.persistent);
            this.avoidLinesPref.setOnPreferenceClickListener(new AvoidLinesClickListener(this));
            this.updateAvoidLinesSummary();
        }

        if(this.findPreferenceByResId(R.string.pref_planner_settings_public_prefer_lines) != null) {
            this.preferLinesPref = this.findPreferenceByResId(R.string.pref_planner_settings_public_prefer_lines);
            this.preferLinesPref.setPersistent(this.persistent);
            this.preferLinesPref.setOnPreferenceClickListener(new PreferLinesClickListener(this));
            this.updatePreferLinesSummary();
        }
    }

    /**
     * Encodes the public transport time mode: 1 means arrival time, -1 means departure
     * (arrivalTime false), and 0 means unset. 0 is also returned for any conveyance other than 3.
     * An unknown route type id falls back to conveyance 1, which also gives 0.
     */
    final int getPublicTransportFlag() {
        RouteType routeType = this.routeTypes.findById(this.routeSettings.routeTypeId);
        int type = routeType != null?routeType.conveyance:1;
        Boolean param = null;
        if(type == 3) {
            param = this.routeSettings.publicTransportSettings.arrivalTime;
        }

        return param == null?0:(param?1:-1);
    }

    /**
     * A null dateTime shows the current time. The title reads "departure" for flags 0 and -1 and
     * "arrival" only for 1, so it follows the arrivalTime stored in the public transport settings.
     */
    private void updateDateTimeSummary() {
        Date param = this.routeSettings.dateTime != null?this.routeSettings.dateTime:new Date();
        this.dateTimePref.setSummary(DateTimePickerDialog.formatDateTime(this.activity, param.getTime()));
        int publicTransportFlag = this.getPublicTransportFlag();
        this.dateTimePref.setTitle(publicTransportFlag == 0 || publicTransportFlag == -1?R.string.planner_planed_departure:R.string.planner_planed_arrival);
    }

    /**
     * Persists the avoid-lines text before showing it, so the stored value tracks what the summary
     * displays; a null text is passed to both as is.
     */
    private void updateAvoidLinesSummary() {
        String avoid = this.routeSettings.publicTransportSettings.avoidLines;
        if(this.persistent) {
            this.settingsStore.putString(RegistryKeys.SETTINGS_TRIP_PUBLIC_AVOID_LINES, avoid);
        }
        this.avoidLinesPref.setSummary(avoid);
    }

    /**
     * Mirrors updateAvoidLinesSummary for the preferred-lines text and its own registry key.
     */
    private void updatePreferLinesSummary() {
        String preferredLines = this.routeSettings.publicTransportSettings.preferLines;
        if(this.persistent) {
            this.settingsStore.putString(RegistryKeys.SETTINGS_TRIP_PUBLIC_PREFER_LINES, preferredLines);
        }
        this.preferLinesPref.setSummary(preferredLines);
    }

    /**
     * Sends a PLANNER / ROUTE_SETTINGS tracker event with the given label through a new
     * EventTracker each time.
     */
    private void trackRouteSettingsEvent(Label label) {
        (new EventTracker(this.activity.getApplication())).withCategory(Category.PLANNER).withAction(Action.ROUTE_SETTINGS).withLabel(label).send2();
    }

    /**
     * Resolves a string resource to its preference key and looks it up in the activity, returning
     * null when that preference is not on screen.
     */
    private Preference findPreferenceByResId(int resId) {
        return this.activity.findPreference(this.activity.getString(resId));
    }

    /**
     * Applies a result from one of the settings dialogs. The intent action names the
     * SettingsDialogHelper constant, and the value sits in "key.extra_data_0". Actions that do not
     * match a constant make valueOf throw IllegalArgumentException.
     */
    public final void handleDialogResult(Intent resultIntent) {
        if(resultIntent != null && resultIntent.getAction() != null) {
            SettingsDialogHelper dialogType = SettingsDialogHelper.valueOf(resultIntent.getAction());
            switch(dialogType) {
                case DIALOG_PLANNER_SETTINGS_DATE_TIME:
                    this.trackRouteSettingsEvent(Label.DEPARTURE);
                    // For example, a result of -T with T later than now gives dateTime T and
                    // arrivalTime true. A result of T later than now gives dateTime T with
                    // arrivalTime null. A time not in the future clears both, which shows as the
                    // current time.
                    long dateTime = resultIntent.getExtras().getLong("key.extra_data_0");
                    Boolean arrivalTime = null;
                    // a negative timestamp marks an arrival time
                    if(dateTime < 0L) {
                        dateTime = -dateTime;
                        arrivalTime = Boolean.valueOf(true);
                    }

                    boolean askOnTurn = dateTime > System.currentTimeMillis();
                    this.routeSettings.dateTime = askOnTurn?new Date(dateTime):null;
                    PublicTransportSettings publicTransportSettings = this.routeSettings.publicTransportSettings;
                    // Rebuilds PublicTransportSettings with only arrivalTime replaced and every
                    // other field copied from the current instance.
                    this.routeSettings.publicTransportSettings = new PublicTransportSettings(askOnTurn?arrivalTime:null, publicTransportSettings.avoidChanges, publicTransportSettings.avoidBuses, publicTransportSettings.avoidLines, publicTransportSettings.preferLines, publicTransportSettings.publicMode);
                    this.dateTimePref.setTitle(resultIntent.getExtras().getInt("key.extra_data_1"));
                    // Recomputes the title from the stored arrivalTime via getPublicTransportFlag,
                    // so the title set just above does not survive.
                    this.updateDateTimeSummary();
                    break;
                case DIALOG_PLANNER_PUBLIC_AVOID_LINES:
                    String avoidLines = resultIntent.getExtras().getString("key.extra_data_0");
                    // A null result keeps the old lines, but the summary is still refreshed and,
                    // when persistent, written to the registry.
                    if(avoidLines != null) {
                        this.routeSettings.publicTransportSettings = new PublicTransportSettings(this.routeSettings.publicTransportSettings.arrivalTime, this.routeSettings.publicTransportSettings.avoidChanges, this.routeSettings.publicTransportSettings.avoidBuses, avoidLines, this.routeSettings.publicTransportSettings.preferLines, this.routeSettings.publicTransportSettings.publicMode);
                    }

                    this.updateAvoidLinesSummary();
                    break;
                case DIALOG_PLANNER_PUBLIC_PREFER_LINES:
                    String preferLines = resultIntent.getExtras().getString("key.extra_data_0");
                    if(preferLines != null) {
                        this.routeSettings.publicTransportSettings = new PublicTransportSettings(this.routeSettings.publicTransportSettings.arrivalTime, this.routeSettings.publicTransportSettings.avoidChanges, this.routeSettings.publicTransportSettings.avoidBuses, this.routeSettings.publicTransportSettings.avoidLines, preferLines, this.routeSettings.publicTransportSettings.publicMode);
                    }

                    this.updatePreferLinesSummary();
            }
        }

    }

    /**
     * Starts with preferenceScreenHost.refresh() and then adds XML sections in order, so a
     * repeated call rebuilds the screen for the current route type. It runs again when the trip
     * type or the suggest-trips checkbox changes.
     */
    private void populatePreferenceScreen() {
        this.preferenceScreenHost.refresh();
        RouteType selectedRouteType = this.routeTypes.findById(this.routeSettings.routeTypeId);
        // Same fallback as getPublicTransportFlag: an unknown route type id is treated as
        // conveyance 1 (car).
        int routeType = selectedRouteType != null ? selectedRouteType.conveyance : 1;
        if(!this.persistent) {
            // The time section appears only on non-persistent screens.
            this.preferenceScreenHost.updateDisplayedSetting(R.xml.pref_route_time);
        }

        this.preferenceScreenHost.updateDisplayedSetting(R.xml.pref_route_trip_list);
        ListPreference tripTypesListPreference = (ListPreference)this.preferenceScreenHost.findPreferenceByKey(RegistryKeys.SETTINGS_TRIP_TYPE.getEntryName(this.context));
        tripTypesListPreference.setPersistent(this.persistent);
        // Entry i shows the name of route type i, and its value is the type id as a string, which
        // onPreferenceChange parses back into routeTypeId.
        int tripTypesCount = this.routeTypes.elements.length;
        String[] tripTypesStringArray = new String[tripTypesCount];
        String[] tripTypesValues = new String[tripTypesCount];

        for(int currentTripTypeIdx = 0; currentTripTypeIdx < tripTypesCount; ++currentTripTypeIdx) {
            RouteType currentTripType = this.routeTypes.elements[currentTripTypeIdx];
            tripTypesStringArray[currentTripTypeIdx] = currentTripType.name;
            tripTypesValues[currentTripTypeIdx] = String.valueOf(currentTripType.id);
        }

        tripTypesListPreference.setEntries(tripTypesStringArray);
        tripTypesListPreference.setEntryValues(tripTypesValues);
        // With no matching route type, the list keeps the default title and summary and has no
        // selected value.
        if(selectedRouteType != null) {
            tripTypesListPreference.setValue(String.valueOf(selectedRouteType.id));
            tripTypesListPreference.setTitle(selectedRouteType.name);
            // The conveyance code picks the summary: 1 car, 2 on foot, 3 public transport, 4 bike;
            // other codes leave the summary unchanged.
            switch(selectedRouteType.conveyance) {
                case 1:
                    tripTypesListPreference.setSummary(R.string.conveyance_car);
                    break;
                case 2:
                    tripTypesListPreference.setSummary(R.string.conveyance_on_foot);
                    break;
                case 3:
                    tripTypesListPreference.setSummary(R.string.conveyance_public_transport);
                    break;
                case 4:
                    tripTypesListPreference.setSummary(R.string.conveyance_bike);
            }
        }

        tripTypesListPreference.setOnPreferenceChangeListener(this);
        boolean suggestTripsFlag;
        // Planner and dialog parents get the plain suggest-trips preference, and the settings
        // activity gets the checkbox variant. Each variant is bound under its own registry key,
        // which onPreferenceChange handles separately.
        if(this.parent != ModelParent.SETTINGS_ACTIVITY) {
            this.preferenceScreenHost.updateDisplayedSetting(R.xml.pref_route_alternative);
            suggestTripsFlag = this.parent == ModelParent.PLANNER?this.routeSettings.isSuggestTripsInPlanner():this.routeSettings.isSuggestTrips();
            this.bindCheckBox(RegistryKeys.SETTINGS_TRIP_SUGGEST_TRIPS, suggestTripsFlag);
        } else {
            this.preferenceScreenHost.updateDisplayedSetting(R.xml.pref_route_alternative_checkbox_aka_radiobutton);
            suggestTripsFlag = this.parent == ModelParent.PLANNER?this.routeSettings.isSuggestTripsInPlanner():this.routeSettings.isSuggestTrips();
            this.bindCheckBox(RegistryKeys.SETTINGS_TRIP_SUGGEST_TRIPS_CHECKBOX_AKA_RADIOBUTTON, suggestTripsFlag);
        }

        // The live-trips section is added only for car routes, ahead of the other car sections.
        if(routeType == 1) {
            this.preferenceScreenHost.updateDisplayedSetting(R.xml.pref_route_cat_car_live_trips);
            this.bindCheckBox(RegistryKeys.SETTINGS_LIVE_TRIPS_MODE, this.routeSettings.routeOptions.liveTrips);
        }

        switch(routeType) {
            case 3:
                this.preferenceScreenHost.updateDisplayedSetting(R.xml.pref_route_cat_public);
                this.bindCheckBox(RegistryKeys.SETTINGS_TRIP_PUBLIC_AVOID_CHANGES, this.routeSettings.publicTransportSettings.avoidChanges);
                this.bindCheckBox(RegistryKeys.SETTINGS_TRIP_PUBLIC_AVOID_BUSES, this.routeSettings.publicTransportSettings.avoidBuses);
                RegistryKeys modeKey = RegistryKeys.SETTINGS_TRIP_PUBLIC_MODE;
                int publicMode = this.routeSettings.publicTransportSettings.publicMode;
                // The public mode list gets the current mode as its value. Its summary is set only
                // when RouteDescriptionBuilder knows a name for it, meaning the result is not -1.
                ListPreference modePreference = (ListPreference)this.preparePreference(this.preferenceScreenHost.findPreferenceByKey(modeKey.getEntryName(this.context)));
                modePreference.setValue(String.valueOf(publicMode));
                int publicModeName = RouteDescriptionBuilder.getPublicModeName(publicMode);
                if(publicModeName != -1) {
                    modePreference.setSummary(publicModeName);
                }
                break;
            case 1:
                this.preferenceScreenHost.updateDisplayedSetting(R.xml.pref_route_cat_car);
                // The fuel section only appears on persistent screens; its "key_fuel_consumption"
                // entry opens LegacyFuellSettingsPreferenceActivity.
                if(this.persistent) {
                    this.preferenceScreenHost.updateDisplayedSetting(R.xml.pref_route_cat_car_fuel);
                    this.preferenceScreenHost.findPreferenceByKey("key_fuel_consumption").setIntent(new Intent(this.context, LegacyFuellSettingsPreferenceActivity.class));
                }

                this.bindCheckBox(RegistryKeys.SETTINGS_TRIP_CAR_AVOID_TOLL_ROADS, this.routeSettings.routeOptions.toll);
        }

        if(this.persistent) {
            this.preferenceScreenHost.updateDisplayedSetting(R.xml.pref_route_others);
        }
    }

    /**
     * Requires that a CheckBoxPreference with this key is present in the loaded sections;
     * otherwise the lookup or cast fails. Marks the box in CheckBoxHelper with false, while
     * onPreferenceChange uses true for changes made by the user.
     */
    private void bindCheckBox(RegistryKeys settingKey, boolean checked) {
        String key = settingKey.getEntryName(this.context);
        CheckBoxPreference preference = (CheckBoxPreference)this.preparePreference(this.preferenceScreenHost.findPreferenceByKey(key));
        preference.setChecked(checked);
        CheckBoxHelper.applyState(preference, false);
    }

    /**
     * Applies the model's persistence mode and routes this preference's changes to
     * onPreferenceChange; returns the same preference so calls can chain.
     */
    private Preference preparePreference(Preference preference) {
        preference.setPersistent(this.persistent);
        preference.setOnPreferenceChangeListener(this);
        return preference;
    }

    /**
     * Dispatches on the RegistryKeys entry that the preference key maps back to. It always returns
     * true, so Android accepts every new value. It then reattaches the date/time and line
     * listeners and resets the auto-reroute toggles, because some branches rebuild the screen.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        CheckBoxHelper.applyState(preference, true);
        String key = preference.getKey();
        switch(RegistryKeys.fromEntryName(this.context, key)) {
            case SETTINGS_LIVE_TRIPS_MODE:
                boolean isChecked1 = ((Boolean)newValue).booleanValue();
                ClientEventLogger.getInstance().log(LogCategory.LIVE_TRIPS, "--haze--", "SETTINGS_LIVE_TRIPS_MODE: %s", new Object[]{Boolean.valueOf(isChecked1)});
                if(newValue != null) {
                    this.routeSettings.routeOptions = new RouteOptions(this.routeSettings.routeOptions.toll, this.routeSettings.routeOptions.ferry, this.routeSettings.routeOptions.fuel, ((Boolean)newValue).booleanValue());
                }
                break;
            case SETTINGS_TRIP_SUGGEST_TRIPS_CHECKBOX_AKA_RADIOBUTTON:
                // Maps checked to ALWAYS and unchecked to NEVER. When persistent, both registry
                // flags are written so that exactly one of them is true.
                boolean isChecked = ((Boolean)newValue).booleanValue();
                AlternativesSuggestionMode suggestionMode = isChecked ? AlternativesSuggestionMode.ALWAYS : AlternativesSuggestionMode.NEVER;
                if(this.routeSettings.suggestionMode != suggestionMode) {
                    this.routeSettings.suggestionMode = suggestionMode;
                }

                if(this.persistent) {
                    this.settingsStore.putBoolean(RegistryKeys.SETTINGS_TRIP_SUGGEST_ALTERNATIVES_ALWAYS, suggestionMode == AlternativesSuggestionMode.ALWAYS);
                    this.settingsStore.putBoolean(RegistryKeys.SETTINGS_TRIP_SUGGEST_ALTERNATIVES_NEVER, suggestionMode == AlternativesSuggestionMode.NEVER);
                }

                this.populatePreferenceScreen();
                break;
            case SETTINGS_TRIP_SUGGEST_TRIPS:
                this.trackRouteSettingsEvent(Label.ALTERNATIVE_ROUTES);
                this.routeSettings.setSuggestTrips(((Boolean)newValue).booleanValue());
                break;
            case SETTINGS_TRIP_TYPE:
                // The list value is the route type id string set in populatePreferenceScreen. For
                // example, the first change makes clickCount 1 with no event, and the second makes
                // it 2 and tracks ROUTE_TYPE.
                this.routeSettings.routeTypeId = Integer.parseInt(newValue.toString());
                ++this.clickCount;
                if(this.clickCount%2 == 0) {
                    this.trackRouteSettingsEvent(Label.ROUTE_TYPE);
                }

                this.populatePreferenceScreen();
                break;
            case SETTINGS_TRIP_CAR_AVOID_TOLL_ROADS:
                this.trackRouteSettingsEvent(Label.AVOID_TOLL_ROADS);
                if(newValue != null) {
                    // RouteOptions is rebuilt with the toll flag replaced; ferry, fuel and
                    // liveTrips are copied from the current options.
                    this.routeSettings.routeOptions = new RouteOptions(((Boolean)newValue).booleanValue(), this.routeSettings.routeOptions.ferry, this.routeSettings.routeOptions.fuel, this.routeSettings.routeOptions.liveTrips);
                }
                break;
            case SETTINGS_TRIP_CAR_AVOID_FERRIES:
                if(newValue != null) {
                    this.routeSettings.routeOptions = new RouteOptions(this.routeSettings.routeOptions.toll, ((Boolean)newValue).booleanValue(), this.routeSettings.routeOptions.fuel, this.routeSettings.routeOptions.liveTrips);
                }
                break;
            case SETTINGS_TRIP_PUBLIC_AVOID_CHANGES:
                if(newValue != null) {
                    this.routeSettings.publicTransportSettings = new PublicTransportSettings(this.routeSettings.publicTransportSettings.arrivalTime, (Boolean)newValue, this.routeSettings.publicTransportSettings.avoidBuses, this.routeSettings.publicTransportSettings.avoidLines, this.routeSettings.publicTransportSettings.preferLines, this.routeSettings.publicTransportSettings.publicMode);
                }
                break;
            case SETTINGS_TRIP_PUBLIC_AVOID_BUSES:
                if(newValue != null) {
                    this.routeSettings.publicTransportSettings = new PublicTransportSettings(this.routeSettings.publicTransportSettings.arrivalTime, this.routeSettings.publicTransportSettings.avoidChanges, (Boolean)newValue, this.routeSettings.publicTransportSettings.avoidLines, this.routeSettings.publicTransportSettings.preferLines, this.routeSettings.publicTransportSettings.publicMode);
                }
                break;
            case SETTINGS_TRIP_PUBLIC_MODE:
                // The list value is a public mode number; the summary is updated only when
                // RouteDescriptionBuilder has a name for that mode, meaning the result is not -1.
                int currentTripTypeIdx = Integer.parseInt((String)newValue);
                this.routeSettings.publicTransportSettings = new PublicTransportSettings(this.routeSettings.publicTransportSettings.arrivalTime, this.routeSettings.publicTransportSettings.avoidChanges, this.routeSettings.publicTransportSettings.avoidBuses, this.routeSettings.publicTransportSettings.avoidLines, this.routeSettings.publicTransportSettings.preferLines, Integer.valueOf(currentTripTypeIdx));
                int publicModeName = RouteDescriptionBuilder.getPublicModeName(currentTripTypeIdx);
                if(publicModeName != -1) {
                    preference.setSummary(publicModeName);
                }
        }

        this.setupPreferenceListeners();
        this.updateAutoRerouteToggles();
        return true;
    }

    /**
     * Clears every state CheckBoxHelper holds and registers the four rerouting, download and
     * dialog preferences with false before refreshing. Lookups for keys that are not on the
     * current screen are passed to storeState as they are.
     */
    private void updateAutoRerouteToggles() {
        this.uiHelper.clearStates();
        this.uiHelper.storeState(this.preferenceScreenHost.findPreferenceByKey(com.welrira.settings.RegistryKeys.AUTOREROUTING_ENABLED.getEntryName(this.activity)), false);
        this.uiHelper.storeState(this.preferenceScreenHost.findPreferenceByKey(com.welrira.settings.RegistryKeys.EUROPEAN_AUTOREROUTING_ENABLED.getEntryName(this.activity)), false);
        this.uiHelper.storeState(this.preferenceScreenHost.findPreferenceByKey(com.welrira.settings.RegistryKeys.ROUTE_DOWNLOAD_SURROUNDINGS.getEntryName(this.activity)), false);
        this.uiHelper.storeState(this.preferenceScreenHost.findPreferenceByKey(com.welrira.settings.RegistryKeys.ROUTE_SETTING_DIALOG_ALLOW.getEntryName(this.activity)), false);
        this.uiHelper.refreshPreferences();
    }

    /**
     * Any shared preference change, whatever its key, just refreshes the CheckBoxHelper states.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        this.uiHelper.refreshPreferences();
    }

    /**
     * Identifies which screen hosts the model; used for choosing the suggest-trips section.
     */
    public static enum ModelParent {
        PLANNER,
        SETTINGS_DIALOG,
        SETTINGS_ACTIVITY;

        private ModelParent() {
        }
    }
}

/*
 * Binds the map settings screen. It registers nine map toggles with a CheckBoxHelper, shows the
 * chosen CB warning menu style as that list's summary, and makes the compass and direction
 * checkboxes act as one radio group whose state lives in DefaultRegistry. The constructor runs
 * refreshPreferences. Ticking either mode reaches onPreferenceChange, which calls
 * applyShowOnMapMode to rewrite every mode flag and then runs refreshPreferences again.
 * onSharedPreferenceChanged re-syncs the toggles and reports menu style changes to EventTracker.
 */
package com.welrira.ui.activity.menus.settings.preference.models;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.menus.CheckBoxHelper;
import com.welrira.ui.components.RadioButtonPreference;
import com.welrira.ui.workflow.util.ShowOnMapMode;

import java.util.ArrayList;
import java.util.Iterator;

public final class MapSettingsPreferences implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {
   /**
    * Holds the map toggles registered in refreshPreferences and is refreshed again on every shared
    * preference change.
    */
   private final CheckBoxHelper toggleHelper;
   private final boolean active;
   private final CommonPreferenceActivity activity;
   private final PreferenceLookup lookup;

   public MapSettingsPreferences(Activity activity, PreferenceLookup lookup) {
      this.active = true;
      // The host must be a CommonPreferenceActivity; any other Activity fails this cast at
      // construction.
      this.activity = (CommonPreferenceActivity)activity;
      this.lookup = lookup;
      this.toggleHelper = new CheckBoxHelper(this.activity);
      this.refreshPreferences();
   }

   private void refreshPreferences() {
      // Emptied first because refreshPreferences runs again after every show-on-map change, and
      // each pass registers the same preferences anew.
      this.toggleHelper.clearStates();
      this.toggleHelper.storeState(this.lookup.findPreference(RegistryKeys.AUTO_ZOOM.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.lookup.findPreference(RegistryKeys.MAP_SHOW_MY_POINTS.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.lookup.findPreference(RegistryKeys.RADAR_CONFIRMATION_ENABLED.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.lookup.findPreference(RegistryKeys.VERBOSE_BUILDINGS.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.lookup.findPreference(RegistryKeys.TRIP_SURROUNDINGS_ABROAD.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.lookup.findPreference(RegistryKeys.SHOW_TRAFFIC.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.lookup.findPreference(RegistryKeys.USER_CONTRAST.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.lookup.findPreference(RegistryKeys.PREF_AUTOHIDE_MAP_BUTTONS.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.lookup.findPreference(RegistryKeys.PREF_SPEED_LIMITS_ON_MAP_ENABLED.getEntryName(this.activity)), false);
      this.updateCbWarningSummary();
      DefaultRegistry registry = new DefaultRegistry(this.activity);
      // The two mode checkboxes take their checked state from DefaultRegistry, where
      // applyShowOnMapMode writes it, not from the preference's own stored value.
      this.setupCheckBox(RegistryKeys.MAP_SETTINGS_SHOW_ON_MAP_COMPASS, registry.getBoolean(RegistryKeys.MAP_SETTINGS_SHOW_ON_MAP_COMPASS));
      this.setupCheckBox(RegistryKeys.MAP_SETTINGS_SHOW_ON_MAP_DIRECTION, registry.getBoolean(RegistryKeys.MAP_SETTINGS_SHOW_ON_MAP_DIRECTION));
      RegistryKeys[] modeKeys = new RegistryKeys[]{RegistryKeys.MAP_SETTINGS_SHOW_ON_MAP_COMPASS, RegistryKeys.MAP_SETTINGS_SHOW_ON_MAP_DIRECTION};
      ArrayList radioButtons = new ArrayList();
      int index = 0;

      int count;
      RegistryKeys key;
      Preference preference;
      // Only preferences that are RadioButtonPreference instances are collected; anything else
      // under these keys is left out of the grouping.
      for(count = modeKeys.length; index < count; ++index) {
         key = modeKeys[index];
         preference = this.lookup.findPreference(key.getEntryName(this.activity));
         if (preference instanceof RadioButtonPreference) {
            radioButtons.add((RadioButtonPreference)preference);
         }
      }

      // Link every radio button with the other ones of the same group.
      Iterator outer = radioButtons.iterator();

      RadioButtonPreference button;
      while(outer.hasNext()) {
         button = (RadioButtonPreference)outer.next();
         Iterator inner = radioButtons.iterator();

         while(inner.hasNext()) {
            RadioButtonPreference other = (RadioButtonPreference)inner.next();
            // The contains check keeps repeated refreshes from adding the same partner twice; with
            // two keys, each button gains at most the other one.
            if (!button.equals(other) && !button.group.contains(other)) {
               button.group.add(other);
            }
         }
      }

      // Runs last, once every toggle above has been registered.
      this.toggleHelper.refreshPreferences();
   }

   private void updateCbWarningSummary() {
      // The cast fails if this key is not a ListPreference. getEntry gives the label of the
      // current value, or null when the value matches no entry, which clears the summary.
      ListPreference preference = (ListPreference)this.lookup.findPreference(RegistryKeys.PREF_MAP_SETTINGS_CB_WARNING_MENU_STYLE.getEntryName(this.activity));
      preference.setSummary(preference.getEntry());
   }

   /**
    * Writes every ShowOnMapMode flag, true only for the selected mode: choosing DIRECTION stores
    * false under the COMPASS key and true under the DIRECTION key. The refresh afterwards pushes
    * these values back into the checkboxes.
    */
   private void applyShowOnMapMode(ShowOnMapMode selected) {
      DefaultRegistry registry = new DefaultRegistry(this.activity);
      ShowOnMapMode[] modes = ShowOnMapMode.values();
      int index = 0;

      for(int count = modes.length; index < count; ++index) {
         ShowOnMapMode mode = modes[index];
         registry.putBoolean(mode.registryKey, selected == mode);
      }

      this.refreshPreferences();
   }

   @Override
   public final boolean onPreferenceChange(Preference preference, Object newValue) {
      // Maps the preference key back to its RegistryKeys constant; keys other than the two mode
      // checkboxes fall through with no action.
      RegistryKeys key = RegistryKeys.fromEntryName(this.activity, preference.getKey());
      switch(key) {
      case MAP_SETTINGS_SHOW_ON_MAP_COMPASS:
         this.applyShowOnMapMode(ShowOnMapMode.COMPASS);
         break;
      case MAP_SETTINGS_SHOW_ON_MAP_DIRECTION:
         this.applyShowOnMapMode(ShowOnMapMode.DIRECTION);
      }

      // Returning true in every case lets the framework accept the new value.
      return true;
   }

   private void setupCheckBox(RegistryKeys key, boolean checked) {
      String entryName = key.getEntryName(this.activity);
      Preference preference = this.lookup.findPreference(entryName);
      // Persistence and this listener are set here so that a toggle reaches onPreferenceChange.
      preference.setPersistent(true);
      preference.setOnPreferenceChangeListener(this);
      CheckBoxPreference checkBox = (CheckBoxPreference)preference;
      checkBox.setChecked(checked);
      CheckBoxHelper.applyState(checkBox, false);
   }

   @Override
   public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      // Toggles are refreshed for any key; only the warning menu style key also updates its
      // summary and reports an event.
      this.toggleHelper.refreshPreferences();
      if (RegistryKeys.PREF_MAP_SETTINGS_CB_WARNING_MENU_STYLE.getEntryName(this.activity).equals(key)) {
         this.updateCbWarningSummary();
         // The stored value is parsed as an integer, so a non-numeric value throws
         // NumberFormatException. 0 is reported with the list label; any other value, e.g. 1, is
         // reported with the grid label.
         int menuStyle = Integer.parseInt(((ListPreference)this.lookup.findPreference(RegistryKeys.PREF_MAP_SETTINGS_CB_WARNING_MENU_STYLE.getEntryName(this.activity))).getValue());
         (new EventTracker(this.activity.getApplication())).withCategory(Category.CB_WARNING_MENU_STYLE).withAction(Action.CB_WARNINGS_MENU_CHANGE).withLabel(menuStyle == 0?Label.CB_WARNINGS_MENU_LIST:Label.CB_WARNINGS_MENU_GRID).send2();
      }

   }
}

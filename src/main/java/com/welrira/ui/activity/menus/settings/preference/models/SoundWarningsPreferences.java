/*
 * Backs the sound and warnings settings screen. The constructor builds warning-distance labels and
 * enabled flags from the same warning_freq_order resource, so the two stay parallel. It also
 * groups the warning types from the incoming bundle by name for the details screen, points the
 * frequency header at SoundCommunicatesActivity, fills the list summaries and registers the sound
 * toggles with a CheckBoxHelper. saveDisabledFrequencies persists the disabled distances and
 * recomputes the flags; applySoundSettings broadcasts them, and release sends them one last time
 * before unregistering the listener. onSharedPreferenceChanged refreshes the toggles and the
 * summary tied to the changed key.
 */
package com.welrira.ui.activity.menus.settings.preference.models;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.WarningType;
import com.welrira.net.protocol.objects.WarningTypeList;
import com.welrira.services.core.IntentAction;
import com.welrira.services.core.SoundSettingsUpdate;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.menus.CheckBoxHelper;
import com.welrira.ui.activity.menus.settings.preference.legacy.SoundCommunicatesActivity;
import com.welrira.ui.activity.menus.settings.preference.legacy.WarningsSoundsSetingsDetailsActivity;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.SortedIntSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SoundWarningsPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {
   public final Resources resources;
   /**
    * Holds one helper per distinct warning type name. It stays null when the bundle carries no
    * warning type list, and the warning settings entry is then disabled.
    */
   private ArrayList<SoundWarningsSettingsController.WarningTypeHelper> warningTypes;
   public final DefaultRegistry settings;
   public final String[] labels;
   private final AudioManager audioManager;
   /**
    * Parallel to labels: entry i is false when the distance at index i of warning_freq_order is in
    * the stored disabled list.
    */
   public boolean[] enabledFlags;
   private final PreferenceSource preferenceSource;
   private final Context context;
   private final CheckBoxHelper toggleHelper;
   private final CommonPreferenceActivity activity;

   public SoundWarningsPreferences(Context context, Bundle extras, PreferenceSource preferenceSource) {
      this.resources = context.getResources();
      this.settings = new DefaultRegistry(context);
      // settings and resources must be assigned before this line because the flag computation
      // reads both.
      this.enabledFlags = computeEnabledFlags(this.settings, this.resources);
      this.labels = buildDistanceLabels(context, this.resources.getIntArray(R.array.warning_freq_order));
      this.context = context;
      this.preferenceSource = preferenceSource;
      this.activity = (CommonPreferenceActivity)context;
      this.audioManager = (AudioManager)this.activity.getSystemService("audio");
      // Only a non-null list is grouped; otherwise warningTypes stays null.
      WarningTypeList warningTypeList = WarningTypeList.wrap(DataChunkParcelable.fromBundle(extras, "warning.types.param"));
      if (warningTypeList != null) {
         this.applyWarningTypes(warningTypeList);
      }

      Preference warningSettings = this.preferenceSource.findPreference(this.context.getString(R.string.key_warning_settings));
      if (warningSettings != null) {
         if (this.warningTypes != null) {
            warningSettings.setIntent((new Intent(this.activity, WarningsSoundsSetingsDetailsActivity.class)).putParcelableArrayListExtra("extra.warning.labels", this.warningTypes));
         } else {
            warningSettings.setEnabled(false);
         }
      }

      Intent frequencyIntent = new Intent(this.context, SoundCommunicatesActivity.class);
      // Copies the activity's launch extras onto the header's intent. The PreferenceActivity
      // show-fragment extra is then removed so it does not carry over to
      // SoundCommunicatesActivity.
      frequencyIntent.putExtras(this.activity.getIntent().getExtras());
      frequencyIntent.removeExtra(":android:show_fragment");
      Preference frequencyHeader = this.preferenceSource.findPreference("freq_header");
      if (frequencyHeader != null) {
         frequencyHeader.setIntent(frequencyIntent);
      }

      this.updateSpeedLimitSummary();
      this.updateFrequentSoundSummary();
      // Auto volume is handled before the threshold because it sets the enabled state that the
      // threshold summary depends on.
      this.updateAutoVolumeSummary();
      this.updateVolumeThresholdSummary();
      this.updateFrequencySummary();
      this.toggleHelper = new CheckBoxHelper(this.activity);
      this.toggleHelper.storeState(this.preferenceSource.findPreference(RegistryKeys.FREQUENT_SOUND_OPTION_FROM_8_2.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.preferenceSource.findPreference(RegistryKeys.SPEED_LIMIT_WARNING_LEVEL.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.preferenceSource.findPreference(RegistryKeys.DAY_NIGHT_SWITCHING.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.preferenceSource.findPreference(RegistryKeys.SOUND_ADD_TURN_SOUND.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.preferenceSource.findPreference(RegistryKeys.SOUND_AUTO_VOLUME.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.preferenceSource.findPreference(RegistryKeys.SOUND_AUTO_VOLUME_THRESHOLD.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.preferenceSource.findPreference(RegistryKeys.MANOUVRE_SOUNDS_ENABLED.getEntryName(this.activity)), false);
      this.toggleHelper.storeState(this.preferenceSource.findPreference(RegistryKeys.WARNING_SOUNDS_ENABLED.getEntryName(this.activity)), false);
      // One refresh after all eight toggles are registered.
      this.toggleHelper.refreshPreferences();
   }

   private void updateFrequencySummary() {
      Preference header = this.preferenceSource.findPreference("freq_header");
      if (header != null) {
         // The stored option is parsed as an integer and used directly as an index into
         // settings_sound_frequency_names, so a stored "2" shows names[2]; a value outside the
         // array throws.
         int option = Integer.parseInt(this.settings.getString(RegistryKeys.FREQUENT_SOUND_OPTION_FROM_8_2));
         String[] names = this.resources.getStringArray(R.array.settings_sound_frequency_names);
         header.setSummary(names[option]);
      }

   }

   /**
    * Copies enabledFlags.length entries, so both output arrays must be at least that long; arrays
    * sized from warning_freq_order meet this.
    */
   public final void copyLabelsAndFlags(String[] labelsOut, boolean[] flagsOut) {
      for(int index = 0; index < this.enabledFlags.length; ++index) {
         labelsOut[index] = this.labels[index];
         flagsOut[index] = this.enabledFlags[index];
      }

   }

   private static String[] buildDistanceLabels(Context context, int[] distances) {
      String metres = context.getString(R.string.metres_short);
      String kilometres = context.getString(R.string.kilometres_short);
      String[] result = new String[distances.length];

      for(int index = 0; index < result.length; ++index) {
         int distance = distances[index];
         String label;
         // Distances up to and including 1000 stay in metres, so 1000 reads as "1000" plus the
         // metres suffix. Above that, adding 500 before integer division turns 1499 into 1 and
         // 1500 into 2 kilometres.
         if (distance <= 1000) {
            label = distance + " " + metres;
         } else {
            // rounded to the nearest kilometre
            int kilometreCount = (distance + 500) / 1000;
            label = kilometreCount + " " + kilometres;
         }

         result[index] = label;
      }

      return result;
   }

   /**
    * Each entry of warning_freq_order is enabled unless it appears in the stored disabled list;
    * e.g. order {100, 500, 2000} with disabled {500} gives {true, false, true}.
    */
   private static boolean[] computeEnabledFlags(DefaultRegistry registry, Resources resources) {
      int[] order = resources.getIntArray(R.array.warning_freq_order);
      boolean[] flags = new boolean[order.length];
      int[] disabled = registry.getIntArray(RegistryKeys.WARNING_FREQ_DISABLED);
      SortedIntSet disabledSet = new SortedIntSet(disabled);

      for(int index = 0; index < flags.length; ++index) {
         flags[index] = !disabledSet.contains(order[index]);
      }

      return flags;
   }

   /**
    * Groups types by name and collects the type ids under each: input (A, 1), (B, 2), (A, 3) gives
    * helper A with ids 1 and 3 and helper B with id 2.
    */
   private void applyWarningTypes(WarningTypeList warningTypeList) {
      this.warningTypes = new ArrayList();
      HashMap byLabel = new HashMap();

      SoundWarningsSettingsController.WarningTypeHelper helper;
      for(Iterator iterator = warningTypeList.iterator(); iterator.hasNext(); ) {
         WarningType type = (WarningType)iterator.next();
         String name = type.name;
         if (byLabel.containsKey(name)) {
            helper = (SoundWarningsSettingsController.WarningTypeHelper)byLabel.get(name);
         } else {
            helper = new SoundWarningsSettingsController.WarningTypeHelper();
            helper.label = name;
            byLabel.put(name, helper);
         }
         helper.typeIds.add(Integer.valueOf(type.typeId));
      }

      // warningTypes follows HashMap key order, not the order of the incoming list.
      Iterator keys = byLabel.keySet().iterator();

      while(keys.hasNext()) {
         String key = (String)keys.next();
         ((ArrayList)this.warningTypes).add(byLabel.get(key));
      }

   }

   /**
    * Sends the current enabledFlags through UPDATE_SOUND_SETTINGS without re-reading the registry,
    * so it reflects the last saveDisabledFrequencies call or construction.
    */
   public final void applySoundSettings() {
      boolean[] flags = this.enabledFlags;
      IntentAction.UPDATE_SOUND_SETTINGS.send(context, new SoundSettingsUpdate(flags));
   }

   /**
    * Recomputing right after the write keeps enabledFlags equal to what is stored; nothing is sent
    * until applySoundSettings or release runs.
    */
   public final void saveDisabledFrequencies(int[] disabled) {
      this.settings.putIntArray(RegistryKeys.WARNING_FREQ_DISABLED, disabled);
      this.enabledFlags = computeEnabledFlags(this.settings, this.resources);
   }

   private void updateSpeedLimitSummary() {
      ListPreference preference = this.findListPreference(RegistryKeys.SPEED_LIMIT_WARNING_LEVEL);
      if (preference != null) {
         // A value of "0" shows the off text; any other value shows the on text followed by the
         // chosen entry's label.
         if (preference.getValue().equals("0")) {
            preference.setSummary(this.context.getString(R.string.speed_limit_warning_summary_off));
         } else {
            preference.setSummary(this.context.getString(R.string.speed_limit_warning_summary_on) + " " + preference.getEntry());
         }
      }

   }

   private void updateFrequentSoundSummary() {
      ListPreference preference = this.findListPreference(RegistryKeys.FREQUENT_SOUND_OPTION_FROM_8_2);
      if (preference != null) {
         preference.setSummary(preference.getEntry());
      }

   }

   private void updateAutoVolumeSummary() {
      ListPreference preference = this.findListPreference(RegistryKeys.SOUND_AUTO_VOLUME);
      if (preference != null) {
         preference.setSummary(preference.getEntry());
         // A value of "0" disables the threshold preference. The threshold summary is refreshed
         // next because it depends on that enabled state.
         if (preference.getValue().equals("0")) {
            this.findListPreference(RegistryKeys.SOUND_AUTO_VOLUME_THRESHOLD).setEnabled(false);
         } else {
            this.findListPreference(RegistryKeys.SOUND_AUTO_VOLUME_THRESHOLD).setEnabled(true);
         }

         this.updateVolumeThresholdSummary();
      }

   }

   private void updateVolumeThresholdSummary() {
      ListPreference preference = this.findListPreference(RegistryKeys.SOUND_AUTO_VOLUME_THRESHOLD);
      if (preference != null) {
         // A disabled threshold gets no summary; an enabled one shows the auto text plus the
         // chosen entry.
         if (preference.isEnabled()) {
            preference.setSummary(this.context.getString(R.string.volume_threshold_auto_summary) + " " + preference.getEntry());
         } else {
            preference.setSummary((CharSequence)null);
         }
      }

   }

   /**
    * Returns null when the source has no preference for the key; a preference of another type
    * fails the cast.
    */
   private ListPreference findListPreference(RegistryKeys key) {
      return (ListPreference)this.preferenceSource.findPreference(key.getEntryName(this.context));
   }

   /**
    * The final flags are sent before the listener is removed, so the last saved frequency choice
    * takes effect when the screen is released.
    */
   public final void release() {
      this.applySoundSettings();
      PreferenceManager.getDefaultSharedPreferences(this.context).unregisterOnSharedPreferenceChangeListener(this);
   }

   @Override
   public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      this.toggleHelper.refreshPreferences();
      // Each key refreshes only its own summary. The frequent-sound key updates both its list
      // summary and the frequency header, which shows the same option.
      if (key.equals(RegistryKeys.SPEED_LIMIT_WARNING_LEVEL.getEntryName(this.context))) {
         this.updateSpeedLimitSummary();
      } else if (key.equals(RegistryKeys.FREQUENT_SOUND_OPTION_FROM_8_2.getEntryName(this.context))) {
         this.updateFrequentSoundSummary();
         this.updateFrequencySummary();
      } else if (key.equals(RegistryKeys.SOUND_AUTO_VOLUME.getEntryName(this.context))) {
         this.updateAutoVolumeSummary();
      } else if (key.equals(RegistryKeys.SOUND_AUTO_VOLUME_THRESHOLD.getEntryName(this.context))) {
         this.updateVolumeThresholdSummary();
      }

   }

   /**
    * Key-based preference lookup supplied by the host screen.
    */
   public interface PreferenceSource {
      Preference findPreference(String key);
   }
}

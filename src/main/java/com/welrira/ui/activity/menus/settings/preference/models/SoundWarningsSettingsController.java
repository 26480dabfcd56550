/*
 * Builds one checkbox per warning group from a list of WarningTypeHelper parcels passed in the
 * intent. Each checkbox is keyed "warning.types.settings." plus the group's first type id. The
 * controller registers itself on the default SharedPreferences. When one group's key changes, it
 * writes the same value into the keys of the group's other type ids. CheckBoxHelper states are
 * refreshed after the boxes are added and again on every change.
 */
package com.welrira.ui.activity.menus.settings.preference.models;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.menus.CheckBoxHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SoundWarningsSettingsController implements OnSharedPreferenceChangeListener  {

    public final CommonPreferenceActivity activity;
    private final CheckBoxHelper uiHelper;
    private final PreferenceScreen preferenceScreen;

    /**
     * Each entry groups several warning type ids under one label shown as a single checkbox.
     */
    private ArrayList<WarningTypeHelper> warningTypes;


    public SoundWarningsSettingsController(CommonPreferenceActivity activity) {
        this.activity = activity;
        this.warningTypes = new ArrayList<WarningTypeHelper>();
        this.preferenceScreen = this.activity.getPreferenceScreen();
        this.uiHelper = new CheckBoxHelper(this.activity);
        this.addWarningPreandfs();
    }


    /**
     * Each group must hold at least one type id, because get(0) names the checkbox key and picks
     * its stored value. That value comes from DefaultRegistry, with R.bool.pref_warning_settings
     * as the fallback. For example, a group holding ids 5 and 7 is shown as
     * "warning.types.settings.5".
     */
    private void addWarningPreandfs() {
        WarningTypeHelper warningType;
        for(Iterator warningTypeIterator = this.warningTypes.iterator(); warningTypeIterator.hasNext(); ) {
            warningType = (WarningTypeHelper)warningTypeIterator.next();
            CheckBoxPreference warningSettingPreference = new CheckBoxPreference(this.activity);
            warningSettingPreference.setTitle(warningType.label);
            int typeId = warningType.typeIds.get(0).intValue();
            boolean isChecked = (new DefaultRegistry(this.activity)).getBoolean("warning.types.settings." + typeId, R.bool.pref_warning_settings);
            warningSettingPreference.setChecked(isChecked);
            warningSettingPreference.setKey("warning.types.settings." + typeId);
            warningSettingPreference.setLayoutResource(R.layout.preference);
            this.preferenceScreen.addPreference(warningSettingPreference);
            this.uiHelper.storeState(warningSettingPreference, false);
        }

        this.uiHelper.refreshPreferences();
        // Registration happens after the boxes exist, so changes made through them reach
        // onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(this.activity).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reads the groups from the "extra.warning.labels" parcelable list extra before building the
     * checkboxes.
     */
    public SoundWarningsSettingsController(CommonPreferenceActivity activity, Intent intent) {
        this.activity = activity;
        this.warningTypes = intent.getParcelableArrayListExtra("extra.warning.labels");
        this.preferenceScreen = activity.getPreferenceScreen();
        this.uiHelper = new CheckBoxHelper(this.activity);
        this.addWarningPreandfs();
    }


    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String prefKey) {
        this.uiHelper.refreshPreferences();
        // The type id is the key's suffix; a non-numeric suffix makes parseInt throw
        // NumberFormatException. The value is read back from DefaultRegistry rather than from the
        // passed SharedPreferences.
        if(prefKey.startsWith("warning.types.settings.")) {
            int eventType = Integer.parseInt(prefKey.replace("warning.types.settings.", ""));
            DefaultRegistry defaultRegistry = new DefaultRegistry(this.activity);
            final boolean isChecked = defaultRegistry.getBoolean("warning.types.settings." + eventType, R.bool.pref_warning_settings);
            Iterator typesIterator = this.warningTypes.iterator();

            // keep every type id of a grouped warning in sync with the changed one
            while(typesIterator.hasNext()) {
                WarningTypeHelper warningType = (WarningTypeHelper) typesIterator.next();
                if(warningType.containsTypeId(eventType)) {
                    Iterator typeIdsIterator = warningType.typeIds.iterator();

                    int typeId;
                    while(typeIdsIterator.hasNext()) {
                        Integer typeIdItem = (Integer)typeIdsIterator.next();
                        typeId = typeIdItem;
                        // For example, toggling key 5 in the group holding ids 5 and 7 writes the
                        // same boolean to key 7 and skips 5 itself.
                        if(typeId != eventType) {
                            defaultRegistry.putBoolean("warning.types.settings." + typeId, isChecked);
                        }
                    }
                }
            }
        }
    }

    /**
     * Parcelable holder for one warning group: a label and its type ids.
     */
    static class WarningTypeHelper implements Parcelable {
        public static final Creator<WarningTypeHelper> CREATOR = new Creator<WarningTypeHelper>() {
            @Override
            public WarningTypeHelper createFromParcel(Parcel in) {
                return new WarningTypeHelper(in);
            }

            @Override
            public WarningTypeHelper[] newArray(int size) {
                return new WarningTypeHelper[size];
            }
        };
        String label;
        List<Integer> typeIds = new ArrayList<Integer>();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The count goes first so the reader can size its array, because Parcel.readIntArray
            // requires an array of the stored length. The reader must follow this same order:
            // count, ids, then label.
            dest.writeInt(this.typeIds.size());
            int[] array = new int[this.typeIds.size()];

            for (int i = 0; i < array.length; i++) {
                array[i] = this.typeIds.get(i).intValue();
            }

            dest.writeIntArray(array);
            dest.writeString(this.label);
        }

        WarningTypeHelper() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them and rebuilds typeIds as a new
         * boxed list.
         */
        WarningTypeHelper(Parcel in) {
            int[] typeIdsArray = new int[in.readInt()];
            in.readIntArray(typeIdsArray);
            this.typeIds = new ArrayList<Integer>();
            addTypeIds(typeIdsArray);
            this.label = in.readString();
        }

        private void addTypeIds(int[] typeIdsArray) {
            for (int i : typeIdsArray) {
                this.typeIds.add(i);
            }
        }

        /**
         * Linear scan of the group's type ids; an empty group never matches.
         */
        final boolean containsTypeId(int searchTypeId) {
            for (int anIntArray : this.typeIds) {
                if (anIntArray == searchTypeId) {
                    return true;
                }
            }

            return false;
        }
    }
}

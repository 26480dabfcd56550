/*
 * Keeps an ordered map from preferences to a flag that chooses which store their state is read
 * from, and reapplies that state to the screen. Callers fill the map with storeState or
 * resetPreference. refreshPreferences then reads each checkbox value and dependency from the
 * persistent registry when the flag is true, or from the default registry otherwise.
 * refreshDependencies instead derives selectability from the dependency preference's current check
 * state. clearStates empties the map before it is refilled.
 */
package com.welrira.ui.activity.menus

import android.preference.CheckBoxPreference
import android.preference.Preference
import com.welrira.settings.DefaultRegistry
import com.welrira.settings.PersistentRegistry
import com.welrira.settings.PersistentRegistryKeys
import com.welrira.settings.RegistryKeys
import com.welrira.ui.activity.core.CommonPreferenceActivity
import java.util.LinkedHashMap

class CheckBoxHelper(private val activity: CommonPreferenceActivity) : SelectableItems() {

    /**
     * Insertion order keeps refreshes in the order the preferences were stored. Storing a
     * preference again replaces its flag.
     */
    private val checkedStates = LinkedHashMap<Preference, Boolean>()

    private val settingsStore = DefaultRegistry(activity)
    private val persistentSettingsStore = PersistentRegistry(activity)

    fun clearStates() {
        checkedStates.clear()
    }

    fun storeState(preference: Preference?, checked: Boolean) {
        preference?.also { checkedStates.put(it, checked) }
    }

    /**
     * Marks the preference to be read from the default registry. It does nothing when no
     * preference with that key is on the screen.
     */
    fun resetPreference(key: String) {
        activity.findPreference(key)?.also { storeState(it, false) }
    }

    fun refreshPreferences() {
        for (preference in this.checkedStates.keys) {
            val checked = checkedStates[preference]
            if (preference is CheckBoxPreference) {
                val checkedState: Boolean = if (true == checked) {
                    // A true flag reads the value from the persistent registry, under the key
                    // derived from the preference key.
                    persistentSettingsStore.getBoolean(PersistentRegistryKeys.keyFromName(activity, preference.key))
                } else {
                    // A preference that is no registry setting (a warning type's) keeps its own state.
                    RegistryKeys.fromEntryName(activity, preference.key)?.let { settingsStore.getBoolean(it) } ?: preference.isChecked
                }
                preference.isChecked = checkedState
            }
            val dependency = preference.dependency
            if (null != dependency) {

                // The preference is selectable only when its dependency's stored value is true,
                // read from the same store as the preference itself.
                val dependable = if (true == checked) {
                    persistentSettingsStore.getBoolean(PersistentRegistryKeys.keyFromName(activity, dependency))
                } else {
                    settingsStore.getBoolean(RegistryKeys.fromEntryName(activity, dependency))
                }
                preference.isSelectable = dependable
            }

            applyState(preference, false)
        }
    }

    fun refreshDependencies() {
        for (p in this.checkedStates.keys) {
            applyState(p, false)
            val dependency = p.dependency
            if (null != dependency) {
                // The dependency must be a CheckBoxPreference on this screen, otherwise the cast
                // throws.
                val dependable = activity.findPreference(dependency) as CheckBoxPreference
                p.isSelectable = dependable.isChecked
            }
        }
    }

    companion object {
        @JvmStatic
        fun applyState(preference: Preference, applied: Boolean) {
            SelectableItems.updatePreferenceState(preference, applied)
        }
    }
}

/*
 * Extends the preference change listener with a way to register one callback per registry key that
 * runs after a change.
 */
package com.welrira.ui.activity.menus.settings.preference.models

import android.preference.Preference
import com.welrira.settings.PersistentRegistryKeys

interface SettingsListener : Preference.OnPreferenceChangeListener {

    fun setListener(key: PersistentRegistryKeys, listener: Callback)

    interface Callback {
        fun onChange()
    }
}

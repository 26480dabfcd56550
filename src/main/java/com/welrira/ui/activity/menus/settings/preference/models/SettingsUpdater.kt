/*
 * Handles preference changes. A boolean value is written to the persistent registry and the
 * checkbox helper is refreshed, then the callback registered for the changed key is called.
 * Callbacks live one per key in a map filled through setListener, and registering again for a key
 * replaces the earlier callback. Values that are not boolean are not stored, but they still
 * trigger the callback.
 */
package com.welrira.ui.activity.menus.settings.preference.models

import android.content.Context
import android.preference.Preference
import android.util.Log
import com.welrira.settings.PersistentRegistry
import com.welrira.settings.PersistentRegistryKeys
import com.welrira.ui.activity.menus.CheckBoxHelper
import com.welrira.ui.activity.menus.settings.preference.models.SettingsListener.Callback

/**
 * Settings updater class
 */
class SettingsUpdater(private val preferences: PersistentRegistry,
                      private val checkBoxHelper: CheckBoxHelper,
                      private val context: Context) : SettingsListener {
	private val listeners: MutableMap<PersistentRegistryKeys, Callback>

	init {
		this.listeners = LinkedHashMap()
	}

	override fun setListener(key: PersistentRegistryKeys, listener: Callback) {
		if (listeners.containsKey(key)) {
			Log.d(TAG, "Overriding listener for key " + key)
		}

		listeners.put(key, listener)
	}

	override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
		// Returning false rejects the change, so the preference keeps its old value.
		if (preference == null || newValue == null) {
			return false
		}
		// The preference's string key is mapped back to a registry key, and that key is used both
		// to store the value and to look up the callback.
		val keys = PersistentRegistryKeys.keyFromName(context, preference!!.key)

		if (newValue is Boolean) {
			val isChecked = newValue as Boolean

			preferences.putBoolean(keys, isChecked)
			checkBoxHelper.refreshPreferences()
		}

		val callback = listeners[keys]
		callback?.onChange()

		// Returning true lets the preference accept the new value.
		return true
	}

	companion object {
		private val TAG = SettingsUpdater::class.java.simpleName ?: "SettingsUpdater"
	}
}

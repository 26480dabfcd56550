/*
 * Wraps one SharedPreferences file, which the subclass opens, behind typed keys. Each key's
 * resource entry name is the stored name, and its resource value is the default, read through the
 * matching Resources getter. Arrays are stored as JSON text in a single string entry. Plain
 * listeners are kept in a list: the store registers itself with SharedPreferences when the first
 * one is added and unregisters when the last one is removed. Each change is mapped back to a key
 * through keyFromName, delivered to a copy of the listener list, then passed to the onValueChanged
 * hook for subclasses.
 */
package com.welrira.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class PreferenceStore<T extends RegistryKey>
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static final String logTag = DefaultRegistry.class.getSimpleName();

	public interface Listener<D extends PreferenceStore, B extends RegistryKey> {
		void onChanged(D registry, B key);
	}

	private final Resources resources;
	/**
	 * Guarded by synchronizing on the list itself; every add, remove and copy takes that lock.
	 */
	private final List<Listener> listeners;

	public final SharedPreferences preferences;

	public PreferenceStore(Context context) { 
		resources = context.getResources();
		listeners = new ArrayList<Listener>();

		// Called from the constructor after resources is set but before subclass field
		// initializers run, so openPreferences must not depend on subclass fields.
		preferences = openPreferences(context);
	}

	protected abstract SharedPreferences openPreferences(Context context);

	public final boolean contains(T key) { 
		return preferences.contains(key.getLocalizedName(resources));
	}

	public final String getString(T key) { 
		// The key's resource must be a string resource, since its value becomes the default.
		return getString(key, resources.getString(key.getIndex()));
	}
	
	public final String getString(T key, String defaultValue) { 
		return preferences.getString(key.getLocalizedName(resources), defaultValue);
	}

	public final String[] getStringArray(T key) {
		// Defaults to "[]", so a missing entry yields an empty array; malformed JSON also gives an
		// empty array.
		String json = preferences.getString(key.getLocalizedName(resources), "[]");
		try {
			final JSONArray array = new JSONArray(json);
			final String[] result = new String[array.length()];
			for (int i = 0; i < result.length; ++i) {
				result[i] = array.getString(i);
			}
			return result;
		} catch (JSONException e) {
			return new String[0];
		}
	}

	public final void putString(T key, String value) { 
		// commit writes synchronously on the calling thread, and every write method here discards
		// its success result.
		preferences.edit().putString(key.getLocalizedName(resources), value).commit();
	}

	public final void putStringArray(T key, String[] value) {
		// Order is kept: {"a", "b"} is stored as the text ["a","b"].
		preferences.edit().putString(key.getLocalizedName(resources), new JSONArray(Arrays.asList(value)).toString()).commit();
	}

	// bool

	public final boolean getBoolean(T key) { 
		return preferences.getBoolean(key.getLocalizedName(resources), resources.getBoolean(key.getIndex()));
	}

	public final boolean getBoolean(String key, int defaultValue) {
		return preferences.getBoolean(key, resources.getBoolean(defaultValue));
	}

	public final void putBoolean(T key, boolean value) { 
		preferences.edit().putBoolean(key.getLocalizedName(resources), value).commit();
	}

	public final void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	// int

	public final int getInt(T key) { 
		return preferences.getInt(key.getLocalizedName(resources), resources.getInteger(key.getIndex()));
	}

	public final int getIntFromString(T key) {
		// The value is kept as text, so "15" parses to 15, and non-numeric text throws
		// NumberFormatException.
		return Integer.parseInt(preferences.getString(key.getLocalizedName(resources), resources.getString(key.getIndex())));
	}

	public final void putInt(T key, int value) { 
		preferences.edit().putInt(key.getLocalizedName(resources), value).commit();
	}

	// float

	public final float getFloat(T key) {
		// The default comes from an integer resource and is widened to float.
		return preferences.getFloat(key.getLocalizedName(resources), resources.getInteger(key.getIndex()));
	}

	public final void putFloat(T key, Float value) {
		preferences.edit().putFloat(key.getLocalizedName(resources), value).commit();
	}

	// long

	public final long getLong(T key) { 
		return preferences.getLong(key.getLocalizedName(resources), resources.getInteger(key.getIndex()));
	}

	public final void putLong(T key, long value) { 
		preferences.edit().putLong(key.getLocalizedName(resources), value).commit();
	}

	// int array

	public final int[] getIntArray(T key) { 
		final String[] stringArray = getStringArray(key);
		final int[] result = new int[stringArray.length];
		int i = 0;
		for (String stringValue : stringArray) {
			// Elements written by putIntArray read back as ints, e.g. ["1","2"] gives {1, 2}; a
			// non-integer element throws NumberFormatException.
			result[i++] = Integer.valueOf(stringValue);
		}
		return result;
	}

	public final void putIntArray(T key, int[] value) { 
		final String[] array = new String[value.length];
		int i = 0;
		for (int intValue : value) {
			array[i++] = Integer.toString(intValue);
		}
		putStringArray(key, array);
	}

	public final void putLongArray(T key, long[] value) { 
		final String[] array = new String[value.length];
		int i = 0;
		for (long longValue : value) {
			array[i++] = Long.toString(longValue);
		}
		// Stored in the same JSON string format as int arrays, so getStringArray can read it.
		putStringArray(key, array);
	}

	// remove

	public final void remove(T key) { 
		preferences.edit().remove(key.getLocalizedName(resources)).commit();
	}

	/**
	 * Adds a listener on settings changes.
	 * 
	 * @param listener listener to register
	 * 
	 * @throws NullPointerException if listener is {@code null}
	 */
	public final void addListener(Listener listener) { 
		if (listener == null) {
			throw new NullPointerException();
		}
		synchronized (listeners) {
			// Checked before adding, because needsRegistration asks whether the list is still
			// empty.
			if (this.needsRegistration()) {
				this.registerListener();
			}
			if (listeners.contains(listener) == false) {
				listeners.add(listener);
			}
		}
	}

	@CallSuper
	protected boolean needsRegistration() {
		return listeners.isEmpty();
	}

	/**
	 * Removes the given listener.
	 */
	public final void removeListener(Listener listener) { 
		synchronized (listeners) {
			// Unregistering happens only when a listener was actually removed and
			// needsUnregistration agrees.
			if (listeners.remove(listener)) {
				if (this.needsUnregistration()) {
					preferences.unregisterOnSharedPreferenceChangeListener(this);
				}
			}
		}
	}

	@CallSuper
	protected boolean needsUnregistration() {
		return listeners.isEmpty();
	}

	@RestrictTo(RestrictTo.Scope.SUBCLASSES)
	final void registerListener() {
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Removes all listeners.
	 */
	public final void removeAllListeners() {
		synchronized (listeners) {
			if (listeners.isEmpty() == false) {
				this.resetListeners();
			}
		}
	}

	@CallSuper
	protected void resetListeners() {
		listeners.clear();
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	protected abstract T keyFromName(Resources resources, String key);

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		final T settingsKey = this.keyFromName(resources, key);
		// A null key means the changed name maps to no known key, so the change is ignored.
		if (settingsKey != null) {
			final Listener[] listenersCopy;
			synchronized (listeners) {
				// The copy is taken under the lock, so callbacks run unlocked and may add or
				// remove listeners without disturbing the loop.
				listenersCopy = listeners.toArray(new Listener[listeners.size()]);
			}
			for (Listener listener : listenersCopy) {
				listener.onChanged(this, settingsKey);
			}
			// The hook runs after all plain listeners have been called.
			this.onValueChanged(settingsKey);
		}
	}

	@RestrictTo(RestrictTo.Scope.SUBCLASSES)
	void onValueChanged(T preferenceKey) {
	}

	/**
	 * Clears whole registry.
	 */
	public final void clear() {
		preferences.edit().clear().commit();
	}

	/**
	 * Checks whether the settings-merged marker key is stored.
	 */
	public final boolean isSettingsMerged() {
		// Only the presence of the marker name is checked; its stored value is ignored.
		return preferences.contains("com.pellevio.settings.MERGED.1");
	}
}

/*
 * Extends the preference store with listeners that hear only about keys in their own list.
 * Filtered listeners live in a map that is locked on itself. The base change callback calls
 * onValueChanged, which copies the map and notifies each listener whose list contains the changed
 * key.
 */
package com.welrira.settings;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FilteredPreferenceStore<D extends PreferenceStore<T>, T extends RegistryKey> extends PreferenceStore<T> {

	private final Map<Listener<D, T>, List<T>> listenerKeys;

	FilteredPreferenceStore(Context context) {
		super(context);
		listenerKeys = new HashMap<Listener<D, T>, List<T>>();
	}

	public final void addFilteredListener(Listener<D, T> listener, List<T> filteredKeys) {
		synchronized (listenerKeys) {
			if (this.needsRegistration()) {
				this.registerListener();
			}
			// A listener that is already present keeps its first key list, and a later call with
			// different keys is ignored.
			if (listenerKeys.containsKey(listener) == false) {
				listenerKeys.put(listener, filteredKeys);
			}
		}
	}

	@Override
	protected final boolean needsRegistration() {
		return super.needsRegistration() || listenerKeys.isEmpty();
	}

	@Override
	protected final boolean needsUnregistration() {
		return super.needsUnregistration() && listenerKeys.isEmpty();
	}

	@Override
	protected final void resetListeners() {
		listenerKeys.clear();
		super.resetListeners();
	}

	@Override
	@SuppressWarnings("unchecked")
	final void onValueChanged(T settingsKey) {
		final HashMap<Listener<D, T>, List<T>> listenerKeysCopy;
		synchronized (listenerKeys) {
			listenerKeysCopy = new HashMap<>(listenerKeys);
		}
		for (Map.Entry<Listener<D, T>, List<T>> listenerEntry : listenerKeysCopy.entrySet()) {
			final Listener<D, T> listener = listenerEntry.getKey();
			final List<T> filteredKeys = listenerEntry.getValue();
			if (filteredKeys.contains(settingsKey)) {
				// The cast to D holds only when the concrete subclass is D.
				listener.onChanged((D)this, settingsKey);
			}
		}
	}
}

/*
 * Sets the four dependencies of a BluetoothAutostartReceiver from injected Providers, either all
 * at once through injectMembers or one at a time through the static setters. injectMembers casts
 * its argument, so passing any other type throws ClassCastException. Each injection calls
 * Provider.get again, so whether receivers share instances depends on the provider bindings.
 */
package com.welrira.bluetooth;

import dagger.MembersInjector;

import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;

import javax.inject.Provider;

public final class BluetoothAutostartReceiverMembersInjector implements MembersInjector {
    /**
     * Providers are kept and queried on every injectMembers call, not once at construction.
     */
    private Provider<DefaultRegistry> settingsProvider;
    private Provider<PersistentRegistry> secondarySettingsProvider;
    private Provider<BluetoothConnection> deviceStoreProvider;
    private Provider<AutostartCondition> stateProvider;

    public BluetoothAutostartReceiverMembersInjector(Provider<DefaultRegistry> settingsProvider, Provider<PersistentRegistry> secondarySettingsProvider,
            Provider<BluetoothConnection> deviceStoreProvider, Provider<AutostartCondition> stateProvider) {
        this.settingsProvider = settingsProvider;
        this.secondarySettingsProvider = secondarySettingsProvider;
        this.deviceStoreProvider = deviceStoreProvider;
        this.stateProvider = stateProvider;
    }

    @Override
    public final void injectMembers(Object o) {
        BluetoothAutostartReceiver receiver = (BluetoothAutostartReceiver) o;
        receiver.registry = settingsProvider.get();
        receiver.persistentRegistry = secondarySettingsProvider.get();
        receiver.deviceStore = deviceStoreProvider.get();
        receiver.autostartCondition = stateProvider.get();
    }

    /**
     * Each static setter writes one field without touching the providers, so a caller can replace
     * a single dependency after or instead of injectMembers.
     */
    public static void setSettings(BluetoothAutostartReceiver bluetoothAutostartReceiver, DefaultRegistry settings) {
        bluetoothAutostartReceiver.registry = settings;
    }

    public static void setSecondarySettings(BluetoothAutostartReceiver bluetoothAutostartReceiver, PersistentRegistry secondarySettings) {
        bluetoothAutostartReceiver.persistentRegistry = secondarySettings;
    }

    public static void setDeviceStore(BluetoothAutostartReceiver bluetoothAutostartReceiver, BluetoothConnection deviceStore) {
        bluetoothAutostartReceiver.deviceStore = deviceStore;
    }

    public static void setStateProvider(BluetoothAutostartReceiver bluetoothAutostartReceiver, AutostartCondition autostartCondition) {
        bluetoothAutostartReceiver.autostartCondition = autostartCondition;
    }
}

/*
 * Dagger module whose static provider methods each build a new object from their arguments. Both
 * registries come from the application Context, and the Bluetooth store and the autostart checker
 * come from those registries.
 */
package com.welrira;

import android.content.Context;

import com.welrira.bluetooth.AutostartCondition;
import com.welrira.bluetooth.BluetoothAutostartChecker;
import com.welrira.bluetooth.BluetoothAutostartDeviceStore;
import com.welrira.bluetooth.BluetoothConnection;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;

import dagger.Module;
import dagger.Provides;

@Module
public final class AppModule {

	@Provides
	static DefaultRegistry provideSettings(Context applicationContext) {
		return new DefaultRegistry(applicationContext);
	}

	@Provides
	static PersistentRegistry provideSecureSettings(Context applicationContext) {
		return new PersistentRegistry(applicationContext);
	}

	/**
	 * Callers see the store only through the BluetoothConnection interface.
	 */
	@Provides
	static BluetoothConnection provideBluetoothDevice(DefaultRegistry settings) {
		return new BluetoothAutostartDeviceStore(settings);
	}

	/**
	 * The checker is the one provider here that needs both registries.
	 */
	@Provides
	static AutostartCondition provideBluetoothAdapter(DefaultRegistry settings, PersistentRegistry persistentSettings) {
		return new BluetoothAutostartChecker(settings, persistentSettings);
	}


}

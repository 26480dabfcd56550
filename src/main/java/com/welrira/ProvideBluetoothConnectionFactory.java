/*
 * Supplies the BluetoothConnection binding. get() fetches a DefaultRegistry from settingsProvider
 * and passes it to AppModule.provideBluetoothDevice, so on each call callers receive a new
 * BluetoothAutostartDeviceStore typed as the interface.
 */
package com.welrira;

import com.welrira.bluetooth.BluetoothConnection;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideBluetoothConnectionFactory implements Factory<BluetoothConnection> {
  private final AppModule module;

  private final Provider<DefaultRegistry> settingsProvider;

  private ProvideBluetoothConnectionFactory(AppModule module, Provider<DefaultRegistry> settingsProvider) {  
    this.module = module;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public BluetoothConnection get() {  
    return Preconditions.checkNotNull(
        AppModule.provideBluetoothDevice(settingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideBluetoothConnectionFactory create(AppModule module,
      Provider<DefaultRegistry> settingsProvider) {  
    return new ProvideBluetoothConnectionFactory(module, settingsProvider);
  }

  /**
   * Does the same store construction for a registry supplied directly, without going through the
   * provider; null settings are passed on without a check.
   */
  public static BluetoothConnection proxyProvideBluetoothDevice(DefaultRegistry settings) {  
    return Preconditions.checkNotNull(
        AppModule.provideBluetoothDevice(settings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

package com.welrira.services;

import com.welrira.bluetooth.BluetoothAutostartMerger;
import com.welrira.bluetooth.BluetoothDevice2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Binds BluetoothDevice2 to a new BluetoothAutostartMerger on every get(); callers only see the
 * BluetoothDevice2 type.
 */
public final class BluetoothScannerFactory implements Factory<BluetoothDevice2> {
   private final ServicesModule module;

   private BluetoothScannerFactory(ServicesModule module) {
      this.module = module;
   }

   public static BluetoothScannerFactory create(ServicesModule module) {
      return new BluetoothScannerFactory(module);
   }

   @Override
   public final BluetoothDevice2 get() {
      // Takes no providers, so building it never triggers other dependencies.
      return (BluetoothDevice2)Preconditions.checkNotNull(new BluetoothAutostartMerger(), "Cannot return null from a non-@Nullable @Provides method");
   }
}

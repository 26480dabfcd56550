package com.welrira.services;

import com.welrira.bluetooth.BluetoothAutostartMerger;
import com.welrira.bluetooth.BluetoothDevice2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Binds BluetoothAutostartMerger to a new BluetoothDevice2 on every get(); callers only see the
 * BluetoothAutostartMerger type.
 */
public final class BluetoothScannerFactory implements Factory<BluetoothAutostartMerger> {
   private final ServicesModule module;

   private BluetoothScannerFactory(ServicesModule module) {
      this.module = module;
   }

   public static BluetoothScannerFactory create(ServicesModule module) {
      return new BluetoothScannerFactory(module);
   }

   @Override
   public final BluetoothAutostartMerger get() {
      // Takes no providers, so building it never triggers other dependencies.
      return (BluetoothAutostartMerger)Preconditions.checkNotNull(new BluetoothDevice2(), "Cannot return null from a non-@Nullable @Provides method");
   }
}

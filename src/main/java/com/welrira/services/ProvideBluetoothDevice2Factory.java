package com.welrira.services;

import com.welrira.bluetooth.BluetoothAutostartMerger;
import com.welrira.bluetooth.BluetoothDevice2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Binds BluetoothDevice2 to a new BluetoothAutostartMerger on every get(); callers only see the
 * BluetoothDevice2 type.
 */
public final class ProvideBluetoothDevice2Factory implements Factory<BluetoothDevice2> {
   private final ServicesModule module;

   private ProvideBluetoothDevice2Factory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideBluetoothDevice2Factory create(ServicesModule module) {
      return new ProvideBluetoothDevice2Factory(module);
   }

   @Override
   public final BluetoothDevice2 get() {
      // Takes no providers, so building it never triggers other dependencies.
      return (BluetoothDevice2)Preconditions.checkNotNull(new BluetoothAutostartMerger(), "Cannot return null from a non-@Nullable @Provides method");
   }
}

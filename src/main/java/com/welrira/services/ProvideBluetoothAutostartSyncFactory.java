/*
 * Provides the BluetoothAutostartSync binding without any injected dependencies, since the merger
 * is built with a no-argument constructor.
 */
package com.welrira.services;

import com.welrira.bluetooth.BluetoothAutostartMerger;
import com.welrira.bluetooth.BluetoothAutostartSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Binds BluetoothAutostartSync to a new BluetoothAutostartMerger on every get(); callers only see the
 * BluetoothAutostartSync type.
 */
public final class ProvideBluetoothAutostartSyncFactory implements Factory<BluetoothAutostartSync> {
   private final ServicesModule module;

   private ProvideBluetoothAutostartSyncFactory(ServicesModule module) {
      this.module = module;
   }

   /**
    * Only stores the module; it takes no providers because get() needs none.
    */
   public static ProvideBluetoothAutostartSyncFactory create(ServicesModule module) {
      return new ProvideBluetoothAutostartSyncFactory(module);
   }

   @Override
   public final BluetoothAutostartSync get() {
      // The cast to BluetoothAutostartSync is checked only by the compiler, and checkNotNull
      // returns its argument unchanged when it is non-null.
      return (BluetoothAutostartSync)Preconditions.checkNotNull(new BluetoothAutostartMerger(), "Cannot return null from a non-@Nullable @Provides method");
   }
}

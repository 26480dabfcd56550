/*
 * Supplies BluetoothClassDescriptors by building an instance with its no-argument constructor,
 * needing no other bindings.
 */
package com.welrira.services;

import com.welrira.bluetooth.deviceclass.BluetoothClassDescriptors;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideBluetoothClassDescriptorsFactory implements Factory<BluetoothClassDescriptors> {
   private final ServicesModule module;

   private ProvideBluetoothClassDescriptorsFactory(ServicesModule module) {
      this.module = module;
   }

   public static ProvideBluetoothClassDescriptorsFactory create(ServicesModule module) {
      return new ProvideBluetoothClassDescriptorsFactory(module);
   }

   @Override
   public final BluetoothClassDescriptors get() {
      // Each get() constructs a separate instance, and checkNotNull passes a non-null argument
      // straight through as the return value.
      return (BluetoothClassDescriptors)Preconditions.checkNotNull(new BluetoothClassDescriptors(), "Cannot return null from a non-@Nullable @Provides method");
   }
}

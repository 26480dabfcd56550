/*
 * Assembles a BluetoothStopReceiver from six injected dependencies: the BluetoothAutostartManager,
 * the BluetoothClassDescriptors, the DefaultRegistry and PersistentRegistry settings, an
 * AutostartCondition and the BluetoothConnection. The factory holds only providers. It resolves
 * all six on each get() and hands them to the receiver's constructor in that order.
 */
package com.welrira.services;

import com.welrira.bluetooth.AutostartCondition;
import com.welrira.bluetooth.BluetoothAutostartManager;
import com.welrira.bluetooth.BluetoothConnection;
import com.welrira.bluetooth.BluetoothStopReceiver;
import com.welrira.bluetooth.deviceclass.BluetoothClassDescriptors;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideBluetoothStopReceiverFactory implements Factory<BluetoothStopReceiver> {
   private final ServicesModule module;
   /**
    * Supplies the BluetoothAutostartManager, the receiver's first constructor argument.
    */
   private final Provider<BluetoothAutostartManager> busProvider;
   /**
    * Supplies the BluetoothClassDescriptors, passed second.
    */
   private final Provider<BluetoothClassDescriptors> adapterProvider;
   private final Provider<DefaultRegistry> settingsProvider;
   /**
    * Supplies the PersistentRegistry, kept apart from the DefaultRegistry in settingsProvider and
    * passed right after it.
    */
   private final Provider<PersistentRegistry> prefsProvider;
   /**
    * Supplies the AutostartCondition, passed fifth, just before the BluetoothConnection.
    */
   private final Provider<AutostartCondition> deviceProvider;
   private final Provider<BluetoothConnection> connectionProvider;

   private ProvideBluetoothStopReceiverFactory(ServicesModule module, Provider<BluetoothAutostartManager> busProvider, Provider<BluetoothClassDescriptors> adapterProvider, Provider<DefaultRegistry> settingsProvider, Provider<PersistentRegistry> prefsProvider, Provider<AutostartCondition> deviceProvider, Provider<BluetoothConnection> connectionProvider) {
      this.module = module;
      this.busProvider = busProvider;
      this.adapterProvider = adapterProvider;
      this.settingsProvider = settingsProvider;
      this.prefsProvider = prefsProvider;
      this.deviceProvider = deviceProvider;
      this.connectionProvider = connectionProvider;
   }

   public static ProvideBluetoothStopReceiverFactory create(ServicesModule module, Provider<BluetoothAutostartManager> busProvider, Provider<BluetoothClassDescriptors> adapterProvider, Provider<DefaultRegistry> settingsProvider, Provider<PersistentRegistry> prefsProvider, Provider<AutostartCondition> deviceProvider, Provider<BluetoothConnection> connectionProvider) {
      return new ProvideBluetoothStopReceiverFactory(module, busProvider, adapterProvider, settingsProvider, prefsProvider, deviceProvider, connectionProvider);
   }

   @Override
   public final BluetoothStopReceiver get() {
      // Every dependency is fetched before the constructor runs, so a failure in any provider
      // aborts the call with no receiver built.
      BluetoothAutostartManager autostartManager = this.busProvider.get();
      BluetoothClassDescriptors descriptors = this.adapterProvider.get();
      DefaultRegistry settings = this.settingsProvider.get();
      PersistentRegistry persistentSettings = this.prefsProvider.get();
      AutostartCondition condition = this.deviceProvider.get();
      BluetoothConnection connection = this.connectionProvider.get();
      // A null here would make checkNotNull throw NullPointerException with the message below.
      return (BluetoothStopReceiver)Preconditions.checkNotNull(new BluetoothStopReceiver(autostartManager, descriptors, settings, persistentSettings, condition, connection), "Cannot return null from a non-@Nullable @Provides method");
   }
}

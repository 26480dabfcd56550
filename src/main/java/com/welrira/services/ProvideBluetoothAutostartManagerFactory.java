/*
 * Constructs a BluetoothAutostartManager from five injected dependencies: the ConnectionGate, the
 * DefaultRegistry settings, the Android Context, the BluetoothConnection and the
 * GpsBasedActivityRecognizer. The create method only records the providers. None of them is
 * resolved until get(), which pulls each one in turn and passes them to the constructor in the
 * same order.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.bluetooth.BluetoothConnection;
import com.welrira.bluetooth.BluetoothAutostartManager;
import com.welrira.lifecycle.tracking.api.ConnectionGate;
import com.welrira.services.useractivity.GpsBasedActivityRecognizer;
import com.welrira.settings.DefaultRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideBluetoothAutostartManagerFactory implements Factory<BluetoothAutostartManager> {
   private final ServicesModule module;
   /**
    * There is one provider per constructor argument, and each is read exactly once per get() call.
    * This class keeps no resolved value between calls.
    */
   private final Provider<ConnectionGate> gateProvider;
   private final Provider<DefaultRegistry> settingsProvider;
   private final Provider<Context> contextProvider;
   private final Provider<BluetoothConnection> connectionProvider;
   private final Provider<GpsBasedActivityRecognizer> recognizerProvider;

   private ProvideBluetoothAutostartManagerFactory(ServicesModule module, Provider<ConnectionGate> gateProvider, Provider<DefaultRegistry> settingsProvider, Provider<Context> contextProvider, Provider<BluetoothConnection> connectionProvider, Provider<GpsBasedActivityRecognizer> recognizerProvider) {
      this.module = module;
      this.gateProvider = gateProvider;
      this.settingsProvider = settingsProvider;
      this.contextProvider = contextProvider;
      this.connectionProvider = connectionProvider;
      this.recognizerProvider = recognizerProvider;
   }

   public static ProvideBluetoothAutostartManagerFactory create(ServicesModule module, Provider<ConnectionGate> gateProvider, Provider<DefaultRegistry> settingsProvider, Provider<Context> contextProvider, Provider<BluetoothConnection> connectionProvider, Provider<GpsBasedActivityRecognizer> recognizerProvider) {
      return new ProvideBluetoothAutostartManagerFactory(module, gateProvider, settingsProvider, contextProvider, connectionProvider, recognizerProvider);
   }

   @Override
   public final BluetoothAutostartManager get() {
      // Providers are resolved in constructor-argument order, so an exception from an earlier one
      // stops the call before later dependencies are created.
      ConnectionGate gate = this.gateProvider.get();
      DefaultRegistry settings = this.settingsProvider.get();
      Context context = this.contextProvider.get();
      BluetoothConnection connection = this.connectionProvider.get();
      GpsBasedActivityRecognizer recognizer = this.recognizerProvider.get();
      // A new manager is constructed on each get(). A null here would make checkNotNull throw
      // NullPointerException carrying the message text.
      return (BluetoothAutostartManager)Preconditions.checkNotNull(new BluetoothAutostartManager(gate, settings, context, connection, recognizer), "Cannot return null from a non-@Nullable @Provides method");
   }
}

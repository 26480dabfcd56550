/*
 * Implements the connection host callbacks for remote requests. It reports a connection as
 * restricted from the network monitor, supports one-way cancellation and logs connect results.
 * When AppConfiguration.enabled is set, it supplies a MSISDN override from settings and shows a
 * toast on each successful connection. When that flag is off, a failed connection removes the
 * stored server list.
 */
package com.welrira.services.core;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.welrira.configuration.AppConfiguration;
import com.welrira.net.protocol.ParameterizedBaseRequest;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.remote.ConnectionHost;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

public final class ConnectionListener implements ConnectionHost {
   private final EventLogger logger;
   private final DefaultRegistry settings;
   private final NetworkStateMonitor networkMonitor;
   private boolean cancelled;
   final Context context;

   public ConnectionListener(EventLogger logger, DefaultRegistry settings, NetworkStateMonitor networkMonitor, Context context) {
      this.logger = logger;
      this.settings = settings;
      this.networkMonitor = networkMonitor;
      this.context = context;
   }

   @Override
   public final boolean isConnectionRestricted() {
      // Restricted exactly when NetworkStateMonitor.isConnected is false, that is, when roaming
      // without Wi-Fi.
      return !this.networkMonitor.isConnected();
   }

   @Override
   public final boolean isActive() {
      return !this.cancelled;
   }

   @Override
   public final String getFakeMsisdn() {
      return AppConfiguration.enabled ? this.settings.getString(RegistryKeys.FAKE_MSISDN) : null;
   }

   @Override
   public final void cancel() {
      // Nothing resets this flag, so a cancelled instance stays inactive for good.
      this.cancelled = true;
   }

   @Override
   public final void onConnectionFailed() {
      this.logger.log(LogCategory.BATTERY, "Connection", "Unable to connect.");
      // The saved server list is cleared only when the flag is off, the same case in which
      // getFakeMsisdn returns null.
      if (!AppConfiguration.enabled) {
         this.settings.remove(RegistryKeys.SERVERS_LIST_KEY);
      }

   }

   @Override
   public final void onConnected(final ParameterizedBaseRequest request) {
      this.logger.log(LogCategory.BATTERY, "Connection", "Connected to %s", request);
      if (AppConfiguration.enabled) {
         (new Handler(this.context.getMainLooper())).post(new Runnable() {
            @Override
            public final void run() {
               Toast.makeText(ConnectionListener.this.context, "Connected to: " + request, Toast.LENGTH_LONG).show();
            }
         });
      }

   }
}

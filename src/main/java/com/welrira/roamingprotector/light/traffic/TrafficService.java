/*
 * A foreground service that runs a TrafficWatcher every 5 seconds on a single-thread scheduler. It
 * stops itself when the current network interface is no longer active. onCreate enters the
 * foreground with notification id 6, wires the watcher to a TrafficStore source, PrefsStorage, a
 * TrafficNotifier and the system clock, and then registers for connectivity changes; onDestroy
 * undoes this. start() uses startForegroundService on Android O and later and startService before
 * that.
 */
package com.welrira.roamingprotector.light.traffic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.welrira.map.system.ServiceContext;
import com.welrira.map.system.SystemClock;
import com.welrira.roamingprotector.light.data.NetworkInterface;
import com.welrira.roamingprotector.light.helpers.ProtectorSettings;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;
import com.welrira.roamingprotector.light.stats.PrefsStorage;
import com.welrira.roamingprotector.light.stats.TrafficStore;
import com.welrira.ui.activity.core.WebViewActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TrafficService extends Service {
    private BroadcastReceiver connectivityReceiver;

    public TrafficService() {
        // The receiver is built in the constructor so it exists before onCreate registers it.
        this.connectivityReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(final Context context, final Intent intent) {
                final NetworkInterface current = RoamingNotifications.getCurrentNetworkInterface(context);
                // With no known interface, the service keeps running.
                if (current == null) {
                    return;
                }
                if (!current.isActive()) {
                    // When the inactive interface is the home interface, every entry of the
                    // trafficPersistent preferences file is cleared before stopping.
                    if (current == ProtectorSettings.getHomeInterface()) {
                        new PrefsStorage(context).context.getSharedPreferences("trafficPersistent", Context.MODE_PRIVATE).edit().clear().apply();
                    }
                    TrafficService.this.stopSelf();
                }
            }
        };
    }

    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground comes first because, on O and later, a service started with
        // startForegroundService must call startForeground promptly.
        startForeground(6, RoamingNotifications.buildForegroundNotification(this, WebViewActivity.class));
        final ServiceContext context = new ServiceContext(this);
        executor.scheduleAtFixedRate(
                new TrafficWatcher(context, new TrafficStore(this), new PrefsStorage(this), new TrafficNotifier(context), new SystemClock()),
                0,
                5,
                TimeUnit.SECONDS);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        // shutdown lets a run already in progress finish and cancels the periodic runs that would
        // follow.
        executor.shutdown();
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TrafficService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound.
        return null;
    }
}

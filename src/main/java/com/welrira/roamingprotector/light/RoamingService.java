/*
 * A bindable, sticky Android service that tracks per-app network traffic and checks data limits in
 * the background. onCreate restores per-uid traffic and byte totals from UidPrefsStore, then uses
 * one single-thread scheduler for two jobs: a UidTrafficUpdater every 5 seconds and a
 * LimitCheckTask built with this service. It also registers receivers for connectivity changes,
 * package installs and the local kill broadcast. The current network interface is kept in
 * currentNetwork and copied into the updater, and foreground mode with notification id 6 is on
 * only while that interface is the roam interface. A listener attached through setListener gets
 * the current stats, totals and app map at once, and the app map again after each refresh.
 */
package com.welrira.roamingprotector.light;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.welrira.legacy.R;
import com.welrira.logging.DebugLog;
import com.welrira.roamingprotector.light.data.NetworkInterface;
import com.welrira.roamingprotector.light.data.UidTraffic;
import com.welrira.roamingprotector.light.helpers.ProtectorSettings;
import com.welrira.roamingprotector.light.helpers.RoamingNotifications;
import com.welrira.roamingprotector.light.limit.DataLimits;
import com.welrira.roamingprotector.light.limit.LimitCallback;
import com.welrira.roamingprotector.light.limit.LimitCheckTask;
import com.welrira.roamingprotector.light.ui.RoamingMainActivity;
import com.welrira.utils.SortedIntSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RoamingService extends Service implements LimitCallback {

	/**
	 * A single worker thread runs the periodic updater, the limit checks and the on-demand updater
	 * runs one at a time, so they never overlap.
	 */
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Set by an ACTION_START intent and cleared by the kill broadcast. It is volatile so a write
	 * made on the main thread is seen by other threads.
	 */
	public volatile boolean started;

	/**
	 * Replaced on every connectivity refresh. It is compared by reference against the home and
	 * roam interfaces.
	 */
	private volatile NetworkInterface currentNetwork;
	private NotificationManager notificationManager;
	private UidTrafficUpdater trafficUpdater;
	private LimitCheckTask limitTask;

	NetworkStatsListener listener;
	/**
	 * Byte totals restored from UidPrefsStore. On the home interface supervised, supervisedSafe
	 * and lastTime are reset to 0, while mobile is kept.
	 */
	long mobile, supervised, supervisedSafe, lastTime;
	private Random random = new Random();

	@Override
	public final void onLimitsReceived(DataLimits limits) {
		// The default delay before the next check is one day, 86400 seconds. It is used when
		// limits are null or carry no positive lifetime.
		long delaySeconds = DateUtils.DAY_IN_MILLIS / 1000L;
		if (limits != null) {
			final UidPrefsStore prefs = UidPrefsStore.getInstance(this);
			// A non-positive limit leaves the stored limit unchanged.
			if (limits.limit > 0) {
				prefs.setBigDataLimit(limits.limit);
			}
			if (limits.lifetime > 0) {
				delaySeconds = limits.lifetime;
				// The absolute expiry is persisted so onCreate can compute the remaining delay
				// after a restart. For example, a lifetime of 3600 stores now + 3,600,000 ms and
				// reschedules the check in one hour.
				final long expirationTime = System.currentTimeMillis() + 1000L * delaySeconds;
				prefs.bigDataPrefs
						.edit()
						.putLong("expiration.time", expirationTime)
						.commit();
			}
		}
		DebugLog.log();
		// The same task is rescheduled, so each limit result chains into the next check.
		this.executor.schedule(limitTask, delaySeconds, TimeUnit.SECONDS);
	}

	@Override
	public void onCreate() {
		this.trafficUpdater = new UidTrafficUpdater(this, this);
		UidPrefsStore prefs = UidPrefsStore.getInstance(this);
		final PackageManager packageManager = this.getPackageManager();
		final Map<String,?> prefsMap = prefs.uidPrefs.getAll();
		final SparseArray<UidTraffic> stats = new SparseArray<UidTraffic>(prefsMap.size());
		for (final String key : prefsMap.keySet()) {
			final UidTraffic uidTraffic = prefs.deserialize((String) prefsMap.get(key), packageManager, true);
			// Entries that fail to deserialize are deleted from the prefs, so they are not read
			// again on the next start.
			if (uidTraffic == null) {
				prefs.uidPrefs
						.edit()
						.remove(key)
						.commit();
				DebugLog.log();
			} else {
				stats.append(uidTraffic.descriptor.uid, uidTraffic);
			}
		}
		// The entries are collected in a temporary array first and then appended to networkStats
		// in ascending uid order.
		final int size = stats.size();
		for (int i = 0; i < size; ++i) {
			this.networkStats.append(stats.keyAt(i), stats.valueAt(i));
		}

		this.mobile = prefs.bigDataPrefs.getLong("mobile", 0);
		this.supervised = prefs.bigDataPrefs.getLong("supervised", 0);
		this.supervisedSafe = prefs.bigDataPrefs.getLong("supervised.safe", 0);
		this.lastTime = prefs.bigDataPrefs.getLong("last", 0);

		// This must run before the updater is scheduled, because it assigns
		// trafficUpdater.currentInterface before the updater's first run at delay 0.
		refreshNetworkInterface();
		this.executor.scheduleAtFixedRate(this.trafficUpdater, 0, 5, TimeUnit.SECONDS);

		this.limitTask = new LimitCheckTask(this);

		// This is the number of seconds left until the stored expiry. An expiry that was never
		// stored (0) or has passed gives a value of 0 or less, and then a random delay in [0,
		// 86400) seconds is used. For example, an expiry 2 hours ahead gives 7200.
		long expirationDelay = (UidPrefsStore.getInstance(this).bigDataPrefs.getLong("expiration.time", 0) - System.currentTimeMillis()) / 1000;
		if (expirationDelay <= 0) {
			expirationDelay = this.random.nextInt((int) (DateUtils.DAY_IN_MILLIS / 1000));
		}
		DebugLog.log();
		this.executor.schedule(limitTask, expirationDelay, TimeUnit.SECONDS);

		// Each receiver registered here is unregistered in onDestroy.
		this.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		this.registerReceiver(packageReceiver, new IntentFilter(Intent.ACTION_PACKAGE_ADDED));

		LocalBroadcastManager.getInstance(this)
				.registerReceiver(killReceiver,
						new IntentFilter("com.welrira.actions.ACTION_KILL_ALL")
				);

		this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		super.onCreate();
	}

	private void handleStartIntent(Intent intent) {
		if (intent != null) {
			// Only the package-qualified ACTION_START sets started. Any other intent, or a null
			// intent, still refreshes the app list.
			if ((this.getPackageName() + ".roamingprotector.light.ACTION_START").equals(intent.getAction())) {
				this.started = true;
			}
		}

		//  Update app list.
		refreshInstalledApps();
	}

	private boolean refreshNetworkInterface() {
		final NetworkInterface oldNetwork = this.currentNetwork;
		this.currentNetwork = RoamingNotifications.getCurrentNetworkInterface(this);

		//  Cleanup when network is home.
		if (this.currentNetwork != null && ProtectorSettings.getHomeInterface() == this.currentNetwork) {
			this.supervised = this.supervisedSafe = this.lastTime = 0;
			UidPrefsStore.getInstance(this).saveTotals(this.mobile, this.supervised, this.supervisedSafe, this.lastTime);
		}

		this.trafficUpdater.currentInterface = this.currentNetwork;
		// The foreground notification with id 6 is shown only while the roam interface is current.
		// Otherwise foreground mode is dropped and its notification removed.
		if (this.isMobileActive()) {
			this.startForeground(6, RoamingNotifications.buildForegroundNotification(this, RoamingMainActivity.class));
		} else {
			this.stopForeground(true);
		}
		// Returns true when the interface object has changed. The connectivity receiver uses this
		// to force an immediate traffic update.
		return oldNetwork != this.currentNetwork;
	}

	private boolean isMobileActive() {
		return this.currentNetwork != null && this.currentNetwork == ProtectorSettings.getRoamInterface();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes the system call onRebind, rather than onBind, for later clients.
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// While roaming, the notification is reposted under id 6, the same id the foreground
		// notification uses.
		if (isMobileActive())
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
					.notify(6, RoamingNotifications.buildForegroundNotification(this, RoamingMainActivity.class));
		return new ServiceBinder(this);
	}

	@Override
	public void onRebind(Intent intent) {
		if (isMobileActive())
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
					.notify(6, RoamingNotifications.buildForegroundNotification(this, RoamingMainActivity.class));
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleStartIntent(intent);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.handleStartIntent(intent);
		// START_STICKY has the system recreate the service after it is killed and may deliver a
		// null intent, which handleStartIntent accepts.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removes the id 6 notification. When the roam interface is still current, a not-running
		// notification is shown in its place.
		this.notificationManager.cancel(6);
		if (isMobileActive()) {
			RoamingNotifications.showNotification(
					this,
					RoamingMainActivity.class,
					this.getString(R.string.not_running),
					this.getString(R.string.not_running),
					true,
					true,
					false,
					true);
		}
		// Tasks still queued are dropped, and no new ones are accepted.
		this.executor.shutdownNow();
		if (connectivityReceiver != null) {
			this.unregisterReceiver(connectivityReceiver);
		}
		if (this.packageReceiver != null) {
			this.unregisterReceiver(this.packageReceiver);
		}
		if (this.killReceiver != null) {
			LocalBroadcastManager.getInstance(this)
					.unregisterReceiver(this.killReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Refreshes the current network interface when connectivity changes.
	 */
	private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && refreshNetworkInterface()) {
				// traffic has to be updated immediately when network interface change
				executor.submit(trafficUpdater);
			}
		}
	};

	private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			refreshInstalledApps();
		}
	};

	private final  BroadcastReceiver killReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This only clears started; the service keeps running.
			if ("com.welrira.actions.ACTION_KILL_ALL".equals(intent.getAction())) {
				started = false;
			}
		}
	};

	public static final Intent createIntent(Context activity) {
		return new Intent(activity, RoamingService.class);
	}

	public static RoamingService fromBinder(IBinder binder) {
		// The binder must be one returned by onBind. Because it holds the service weakly, a client
		// keeping the binder does not keep the service alive, and get() returns null once the
		// service has been collected.
		return ((ServiceBinder) binder).service.get();
	}

	private static final class ServiceBinder extends Binder {

		final WeakReference<RoamingService> service;

		public ServiceBinder(RoamingService service) {
			this.service = new WeakReference<RoamingService>(service);
		}

	}

	final SparseArray<UidTraffic> networkStats = new SparseArray<UidTraffic>();
	final SparseArray<Collection<ApplicationInfo>> appsByUid = new SparseArray<Collection<ApplicationInfo>>();
	public final SortedIntSet clock = new SortedIntSet();

	public final void putNetworkStats(final int uid, final UidTraffic stats) {
		this.networkStats.put(uid, stats);
	}

	/**
	 * Copies the current values into a new HashSet, so the listener gets a collection that later
	 * networkStats changes do not touch. Values that are equal by equals() appear only once.
	 */
	final Collection<UidTraffic> collectNetworkStats() {
		final int size = this.networkStats.size();
		final Collection<UidTraffic> result = new HashSet<UidTraffic>(size);
		for (int i = 0; i < size; ++i) {
			result.add(this.networkStats.valueAt(i));
		}
		return result;
	}

	/**
	 * A non-null listener first receives the current stats, clock array, totals and app map.
	 * Passing null detaches the current listener.
	 */
	public final void setListener(final NetworkStatsListener listener) {
		if (listener != null) {
			listener.onStatsChanged(this.collectNetworkStats(), this.clock.toArray());
			listener.onTotalsChanged(this.mobile, this.supervised);
			listener.onAppsChanged(this.appsByUid);
		}
		this.listener = listener;
	}

	private void refreshInstalledApps() {
		// The map is rebuilt from scratch on each call, grouping packages by uid because several
		// packages can share one uid.
		final List<ApplicationInfo> apps = this.getPackageManager().getInstalledApplications(0);
		this.appsByUid.clear();
		for (final ApplicationInfo app : apps) {
			final int uid = app.uid;
			Collection<ApplicationInfo> appsForUid = this.appsByUid.get(uid);
			if (appsForUid == null) {
				this.appsByUid.put(uid, appsForUid = new ArrayList<ApplicationInfo>());
			}
			appsForUid.add(app);
		}

		if (this.listener != null) {
			this.listener.onAppsChanged(this.appsByUid);
		}
	}
}

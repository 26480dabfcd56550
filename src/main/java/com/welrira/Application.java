/*
 * Application subclass that builds the Dagger component in onCreate, injects its own fields from
 * it and exposes the dispatching injectors for activities, services and receivers. onCreate then
 * migrates two flags from DefaultRegistry to PersistentRegistry and records the current version
 * code. It uses the persistent flags to set up Google Analytics trackers or turn off Firebase
 * collection, and to configure the Facebook SDK. It also registers power and connectivity
 * receivers at runtime and, after a version change, sends a package-replaced broadcast to two
 * receivers.
 */
package com.welrira;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welrira.DaggerApplicationComponent.ComponentBuilder;
import com.welrira.configuration.BuildServerConfiguration;
import com.welrira.gcm.GcmActionReceiver;
import com.welrira.legacy.R;
import com.welrira.logging.DebugLog;
import com.welrira.bridge.BridgeLoader;
import com.welrira.roamingprotector.light.ConnectivityReceiver;
import com.welrira.services.context.ContextNotifier;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.notifications.NotificationTriggerReceiver;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;
import dagger.android.HasBroadcastReceiverInjector;
import dagger.android.HasServiceInjector;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Miejsce, w którym są wykonywane inicjalizacje ogólne dla całej aplikacji na etapie uruchamiania.
 */
public class Application extends android.app.Application implements HasActivityInjector, HasBroadcastReceiverInjector, HasServiceInjector {
	/**
	 * These injected fields stay null until component.inject(this) runs in onCreate; the
	 * Has*Injector methods return the injectors as they are, so calls made before that return
	 * null.
	 */
	@Inject
	DispatchingAndroidInjector<Activity> activityInjector;
	@Inject
	DispatchingAndroidInjector<Service> serviceInjector;
	@Inject
	DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector;
	@Inject
	public ContextNotifier contextManager;
	@Inject
	DefaultRegistry settingsRegistry;

	@Inject
	PersistentRegistry persistentSettings;

	/**
	 * Each constant carries the XML resource that newTracker reads to configure one Google
	 * Analytics tracker; onCreate makes one tracker per constant.
	 */
	public enum TrackerType {
		APP_EVENT_TRACKER(R.xml.analytics_event_tracker),
		APP_E_COMMERCE_TRACKER(R.xml.analytics_e_commerce_tracker);

		private final int xmlResId;

		TrackerType(int xmlResId) {
			this.xmlResId = xmlResId;
		}
	}

	/**
	 * onCreate fills this map only when GOOGLE_ANALYTICS_ENABLED is true; with that flag false
	 * onCreate leaves it empty, so getTracker returns null.
	 */
	public final HashMap<TrackerType, Tracker> trackers = new HashMap<>();

	/**
	 * The object graph built in onCreate; the service takes its map controller from it.
	 */
	public ApplicationComponent component;

	@Override
	public AndroidInjector<Activity> activityInjector() {
		return activityInjector;
	}

	@Override
	public AndroidInjector<Service> serviceInjector() {
		return serviceInjector;
	}

	@Override
	public AndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
		return broadcastReceiverInjector;
	}


	/**
	 * Returns null rather than throwing when the given application is some other subclass, so
	 * callers have to check the result.
	 */
	public static Application asNaviApplication(android.app.Application app) {
		if (app instanceof Application)
			return (Application) app;
		return null;
	}

	/**
	 * The constructor runs before attachBaseContext and onCreate, so the logger is initialised
	 * before onCreate logs through ClientEventLogger.getInstance().
	 */
	public Application() {
		ClientEventLogger.init(this, new BuildServerConfiguration());
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Installed before super.attachBaseContext so that classes in secondary dex files can load
		// during the rest of startup.
		MultiDex.install(base);
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The component has to exist before inject fills the @Inject fields that every later step
		// of onCreate reads.
		component = new ComponentBuilder().application(this).build();
		component.inject(this);

		registerActivityLifecycleCallbacks(component.lifecycleCallbacks());

		ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "Application", "Application.onCreate() @ %s, %s", this, Thread.currentThread());

		// Read before the putInt below overwrites it; reading it afterwards would make the two
		// codes always equal and suppress the package-replaced broadcasts.
		final int prevVersionCode = persistentSettings.getInt(PersistentRegistryKeys.ON_APP_CREATED_LAST_VERSION_CODE);
		final int currentVersionCode = getVersionCode();

		// Migration runs before the GOOGLE_ANALYTICS_ENABLED check, so a value still held in the
		// default registry decides tracking on this start. The POSITION_SENDING call has no
		// destination and only deletes the old entry.
		copySetting(RegistryKeys.ORANGE_ANALYTICS_ENABLED, PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED);
		copySetting(RegistryKeys.POSITION_SENDING, null);

		persistentSettings.putInt(PersistentRegistryKeys.ON_APP_CREATED_LAST_VERSION_CODE, currentVersionCode);

		DebugLog.init();

		if (persistentSettings.getBoolean(PersistentRegistryKeys.GOOGLE_ANALYTICS_ENABLED)) {
			for (TrackerType trackerType : TrackerType.values()) {
				// Types that already have a tracker are skipped, so a tracker already in the map
				// is not replaced.
				if (!trackers.containsKey(trackerType)) {
					GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
					analytics.getLogger().setLogLevel(0);
					Tracker tracker = analytics.newTracker(trackerType.xmlResId);
					tracker.enableAdvertisingIdCollection(true);
					trackers.put(trackerType, tracker);
				}
			}
		} else {
			// With Google Analytics disabled, Firebase collection is switched off and its stored
			// analytics data is cleared on every start.
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
			firebaseAnalytics.setAnalyticsCollectionEnabled(false);
			firebaseAnalytics.resetAnalyticsData();
		}

		// An empty fb_appId string skips all Facebook SDK calls; otherwise the persistent flag
		// decides between initialising and activating the SDK or clearing its logging behaviours.
		if (getString(R.string.fb_appId).length() > 0) {
			final boolean active = persistentSettings.getBoolean(PersistentRegistryKeys.FACEBOOK_ANALYTICS_ENABLED);
			FacebookSdk.setAutoLogAppEventsEnabled(active);
			if (active) {
				FacebookSdk.sdkInitialize(getApplicationContext());
				AppEventsLogger.activateApp(this, getString(R.string.fb_appId));
			} else {
				FacebookSdk.clearLoggingBehaviors();
			}
		}

		// The power receiver is registered at runtime only when this boolean resource is true.
		if (getResources().getBoolean(R.bool.power_actions_receiver_enabled))
		{
			DebugLog.init();
			// Define the filter to register for desired events.
			// Register for monitoring different device states with a broadcast receiver.
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
			registerReceiver(new NotificationTriggerReceiver(), intentFilter);
		}

		// Example: a stored 41 with a current 42 sends the broadcast to both receivers, 42 with 42
		// sends nothing, and a stored -1 also sends nothing.
		if (prevVersionCode != -1 && prevVersionCode != currentVersionCode) {
			sendPackageReplacedBroadcast(GcmActionReceiver.class);
			sendPackageReplacedBroadcast(NotificationTriggerReceiver.class);
		}

        // A failure to register the connectivity receiver is printed and does not stop the rest of
        // onCreate.
        try {
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(new ConnectivityReceiver(), intentFilter);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Called last; the returned bridge is not kept.
		BridgeLoader.getBridge();
	}

	// przenoszenie ustawien z rejestru domyslnego do bezpiecznego
	private void copySetting(RegistryKeys sourceSettingKey, PersistentRegistryKeys destinationSettingKey) {
		// Returns early when the source key is absent, so once a start has migrated and removed
		// it, later starts leave the destination untouched. Example: the default registry holds
		// true for ORANGE_ANALYTICS_ENABLED, so the first start writes true to
		// GOOGLE_ANALYTICS_ENABLED and removes the source.
		if (!settingsRegistry.contains(sourceSettingKey)) {
			return;
		}
		if (destinationSettingKey != null) {
			persistentSettings.putBoolean(destinationSettingKey, settingsRegistry.getBoolean(sourceSettingKey));
		}
		settingsRegistry.remove(sourceSettingKey);
	}

	/**
	 * Synchronized on the application instance; it returns null for a type that has no tracker.
	 */
	public final synchronized Tracker getTracker(TrackerType trackerType) {
		return trackers.get(trackerType);
	}

	/**
	 * The explicit component means only that receiver class gets the broadcast. The action is the
	 * package name plus ".action.WELRIRA_PACKAGE_REPLACED".
	 */
	private void sendPackageReplacedBroadcast(Class<?> receiverClass) {
		ComponentName notificationReceiverName = new ComponentName(this, receiverClass);
		Intent intent = new Intent();
		intent.setAction(getPackageName() + ".action.WELRIRA_PACKAGE_REPLACED");
		intent.setComponent(notificationReceiverName);
		sendBroadcast(intent);
	}

	/**
	 * Returns -1 when the package lookup fails, and onCreate then stores that -1 as the last
	 * version code.
	 */
	private int getVersionCode() {
		int versionCode = -1;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}

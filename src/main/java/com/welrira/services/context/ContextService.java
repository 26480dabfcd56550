/*
 * Runs the app's foreground service on top of CoreServiceContext. onCreate injects dependencies
 * and wires the guidance, and onStartCommand puts up the ongoing notification and hooks the
 * notifier to prompt changes. onStarted and onStopped register and release the per-run parts: the
 * position-loss monitor, the purchase handler, the close and Bluetooth receivers, and the
 * registry's job runner. requestStop tears down the foreground state and schedules stopSelf, which
 * runs only if no newer start arrived within 15 seconds. The class also supplies the base class's
 * hooks for legacy data restore, route actions, the point list adapter, permission checks and
 * build identifiers.
 */
package com.welrira.services.context;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.audio.AudioController;
import com.welrira.AppConfig;
import com.welrira.Flavor;
import com.welrira.RegistrationMode;
import com.welrira.bluetooth.BluetoothStopReceiver;
import com.welrira.data.DataHelper;
import com.welrira.data.LegacyDataRestorer;
import com.welrira.data.LegacyRestoreResult;
import com.welrira.gcm.FirebaseTokenUploader;
import com.welrira.legacy.LegacyStorage;
import com.welrira.legacy.R;
import com.welrira.logging.RemoteIndependentLog;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.IntentAction;
import com.welrira.services.core.ServiceConnector;
import com.welrira.services.core.ServiceDelegate;
import com.welrira.services.core.SessionService;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.map.MapManager;
import com.welrira.services.navigation.LiveRoutesRequester;
import com.welrira.services.notifications.OfflineNotificationManager;
import com.welrira.services.routes.DefaultRouteActions;
import com.welrira.services.routes.RouteActions;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.menus.adapters.PointItemViewHolder;
import com.welrira.ui.activity.menus.adapters.PointViewHolder;
import com.welrira.ui.activity.misc.AddHomeItemHolder;
import com.welrira.ui.activity.misc.TutorialListItem;
import com.welrira.ui.controller.PermissionsController;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.controller.UserTutorialManager;
import com.welrira.ui.location.LocationUpdateController;
import com.welrira.ui.model.SystemPermissionModel;
import com.welrira.ui.controller.LightNavigatorListener;
import com.welrira.ui.model.SpeedInfoModel;
import com.welrira.ui.model.WarningSelector;
import com.welrira.ui.navigator.AverageSpeedListener;
import com.welrira.ui.navigator.AutoActionListener;
import com.welrira.ui.navigator.ManeuverVoiceGuide;
import com.welrira.ui.navigator.NavigatorDispatcher;
import com.welrira.ui.navigator.RouteNavigator;
import com.welrira.ui.navigator.VibrationAlerter;
import com.welrira.ui.utils.EmptyListItem;
import com.welrira.ui.utils.IPointListItem;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.widget.providers.WelriRaWidgetProvider;

import dagger.android.AndroidInjection;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class ContextService extends CoreServiceContext {
	private static final String logTag = ContextService.class.getSimpleName();
	/**
	 * Holds the startId of the latest onStartCommand, not its flags. requestStop compares it later
	 * to decide whether to stop.
	 */
	int startFlags;
	/**
	 * Used only for the timed waits of restoreLegacyData's status polling.
	 */
	private final Object waitLock = new Object();

	@Inject public ContextNotifier notifier;
	@Inject public ContextRegistry contextManager;
	@Inject public LegacyStorage legacyStore;
	@Inject public BluetoothStopReceiver bluetoothReceiver;
	@Inject public AudioController audio;
	/**
	 * Set in onStarted and cleared in onStopped, so it is null outside a started run.
	 */
	public PurchaseHandler billingManager;
	/**
	 * The guidance, made in onCreate: the location controller snaps each fix of the location
	 * service onto the road and the route, the route navigator follows the route and tells the
	 * voice guide and the vibration alerter.
	 */
	public LocationUpdateController locationController;
	public RouteNavigator navigator;
	public ManeuverVoiceGuide voiceGuide;
	private BroadcastReceiver closeReceiver;
	/**
	 * Made in onStarted. requestStop checks it for null; onStopped does not.
	 */
	private PositionLossMonitor connectionMonitor;

	@Override
	public void onCreate() {
		AndroidInjection.inject(this);
		super.onCreate();
		this.delegate = new ServiceDelegate(this);
		// The session syncs changed settings through the job runner and broadcasts the driving
		// statistics on the main thread.
		session.attach(jobRunner, handler, dayNightManager);
		locationProvider.addListener(session.settings.drivingStats);
		createGuidance();
	}

	/**
	 * Makes the guidance and joins it to the location service and the route manager; the live
	 * routes requester asks for the routes beside each live route the map manager takes, and the
	 * dispatcher switches to a live route once the position follows it.
	 */
	private void createGuidance() {
		// The map screen's controller and its presenter share these: the location controller and
		// the formatter of the component, and the controller's panel models.
		RouteInfoFormatter formatter = mapController.formatter;
		locationController = formatter.location;
		locationProvider.addListener(locationController);
		// The dispatcher hears the location controller's snapped fixes and reports to the map
		// manager's navigation state.
		NavigatorDispatcher dispatcher = new NavigatorDispatcher(mapManager, locationController.liveTracker);
		dispatcher.addListener(mapManager.navigationState);
		locationController.addListener(dispatcher);
		parkingModel = mapController.parkingModel;
		LightNavigatorListener light = new LightNavigatorListener(this, mapController.warningBarsModel.averageSpeedModel);
		mapController.startGuidance(locationController, formatter, audio, new WarningSelector(registry, light, mapController.warningBarsModel.compassModel), jobRunner);
		navigator = new RouteNavigator(audio, registry, session.getMapData(), mapController.speedLimitModel, mapController.progressModel, parkingModel, mapController.carParksModel, formatter, mapManager.navigationState);
		// The formatter reads the navigator's state, so it gets the navigator right after
		// construction.
		formatter.navigatorState = navigator;
		// The navigator hears both snapped positions and navigation state changes.
		locationController.addListener(navigator);
		locationController.addListener(new AverageSpeedListener(mapController.warningBarsModel.averageSpeedModel));
		mapManager.navigationState.addListener(navigator);
		voiceGuide = new ManeuverVoiceGuide(session.getUserData(), mapManager, audio, registry);
		voiceGuide.enabled = true;
		navigator.addListener(voiceGuide);
		navigator.addListener(light);
		navigator.addListener(mapController.positionTracker);
		navigator.addListener(new AutoActionListener(mapController.turnPanelModel, new SpeedInfoModel()));
		// Waypoint events go through a separate listener list, here to the vibration alerter.
		navigator.waypointListeners.add(new VibrationAlerter(this));
		// The requester registers itself, and this class keeps no reference to it.
		new LiveRoutesRequester(mapManager.worker, locationProvider, mapManager.navigationState, mapManager.navigationState.controller, mapManager, logger).register();
	}

	@Override
	public void onDestroy() {
		// A reminder is scheduled both here and in onStarted.
		OfflineNotificationManager.scheduleReminder(this);
		// The location service outlives this service; its guidance hears no more fixes.
		locationProvider.removeListener(locationController);
		if (closeReceiver != null)
			unregisterReceiver(closeReceiver);
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, as when onStarted did not run. The exception is caught so the destroy
		// continues.
		if (bluetoothReceiver != null) {
			try {
				unregisterReceiver(bluetoothReceiver);
			}catch (IllegalArgumentException ex){
				new StringBuilder("ContextService --> trying to unregister not registered receiver: ").append(ex);
			}
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent commandIntent, int flags, int startId) {
		// A null intent skips the notification and listener step, but startFlags is still updated.
		if (commandIntent != null) {
			Intent intent = ServiceConnector.extractActivityIntent(commandIntent);
			// buildNotification does not store the intent. Prompt changes therefore repost nothing
			// until showNotification has been called; after that they replace this id-1
			// notification.
			startForeground(1, notifier.buildNotification(intent));
			// Every non-null start adds the notifier as a listener again; requestStop removes it.
			notifier.manager.addListener(notifier);
		}
		this.startFlags = startId;
		return super.onStartCommand(commandIntent, flags, startId);
	}

	@Override
	protected final LegacyRestoreResult restoreLegacyData() {
		LegacyRestoreResult result = new LegacyRestoreResult();
		// The same suffix is appended to the legacy package name and to the export action, so both
		// refer to one install.
		String packageSuffix = DataHelper.getPackageSuffix(this, "com.welrira.legacy");
		boolean restoreRequested = registry.getBoolean(RegistryKeys.PREF_LEGACY_DATA_RESTORE);
		int status = registry.getInt(RegistryKeys.PREF_LEGACY_DATA_RESTORE_STATUS);
		if (Flavor.GETNE.isGetne && restoreRequested && isPackageInstalled("com.welrira.WelriRa" + packageSuffix)) {
			if (status == 100) {
				// restore() returns the new status; if that is no longer 100, the poll loop below
				// never runs.
				status = new LegacyDataRestorer(this).restore();
			}
			Intent exportIntent = new Intent();
			exportIntent.setAction("com.welrira.data" + packageSuffix + ".ExporterService.data_export_request");
			List<ResolveInfo> exportServices = getPackageManager().queryIntentServices(exportIntent, 0);
			Intent explicitExportIntent = null;
			// The explicit intent is built only when exactly one service matches. Zero or several
			// matches leave it null, and nothing is bound.
			if (exportServices != null && exportServices.size() == 1) {
				ResolveInfo serviceInfo = exportServices.get(0);
				String packageName = serviceInfo.serviceInfo.packageName;
				String className = serviceInfo.serviceInfo.name;
				ComponentName component = new ComponentName(packageName, className);
				explicitExportIntent = new Intent(exportIntent);
				explicitExportIntent.setComponent(component);
			}
			if (explicitExportIntent != null)
				bindService(explicitExportIntent, exporterConnection, BIND_AUTO_CREATE);
			int i = 0;
			// Ends early once the stored status leaves 100. If it stays 100, ten waits of up to 3
			// s each pass, so the call can block for about 30 s.
			while (i < 10 && status == 100) {
				synchronized (waitLock) {
					try {
						waitLock.wait(3000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				i++;
				// Each round reads the status through a new DefaultRegistry instance.
				DefaultRegistry store = new DefaultRegistry(this);
				status = store.getInt(RegistryKeys.PREF_LEGACY_DATA_RESTORE_STATUS);
			}
			switch (status) {
				case 100:
					result.exportPending = true;
					break;
				case 102:
					result.exportRejected = true;
					break;
			}
			// The request flag is cleared whatever the outcome, so each request leads to one
			// attempt.
			registry.putBoolean(RegistryKeys.PREF_LEGACY_DATA_RESTORE, false);
			registry.putInt(RegistryKeys.PREF_LEGACY_DATA_RESTORE_STATUS, status);
		}
		return result;
	}

	private ServiceConnection exporterConnection = new ServiceConnection() {
		@Override
		public final void onServiceDisconnected(ComponentName name) {
			ContextService.this.exporterConnection = null;
		}

		@Override
		public final void onServiceConnected(ComponentName name, IBinder service) {
			Messenger exportMessenger = new Messenger(service);
			// A message with what, arg1 and arg2 all 0, sent once over the exporter's binder.
			Message msg = Message.obtain(null, 0, 0, 0);
			try {
				exportMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	};

	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean installed = true;
		try {
			// Only the NameNotFoundException matters here; the returned info is discarded.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	@Override
	protected final RouteActions createRouteActions(MapManager mapManager, SessionService sessionService, JobRunner jobRunner, LiveTripsSource liveTripsSource) {
		return new DefaultRouteActions(this, jobRunner, mapManager, sessionService.settings.storedRoutes, sessionService.settings.userLocations, sessionService.settings.remoteData, liveTripsSource);
	}

	@Override
	protected final CoreServiceContext.PointListAdapter createListAdapter() {
		return new ContextListAdapter();
	}

	@Override
	public IBinder onBind(Intent intent) {
		logger.logSystem(logTag, "onBind(%s) @ %s", intent, this);
		// Each bind gets a new binder that holds this service weakly; fromBinder unwraps it.
		return new ContextServiceBinder(this);
	}

	@Override
	protected final void onStarted(CoreServiceContext.ServiceState context) {
        OfflineNotificationManager.scheduleReminder(this);
        super.onStarted(context);
		connectionMonitor = new PositionLossMonitor(this, this.credentialStore);
		// The monitor listens to the location service for this run and is taken down in onStopped.
		locationProvider.register(connectionMonitor);
		if (AppConfig.roamingProtectorLight)
			sendBroadcast(new Intent(getPackageName() + ".roamingprotector.light.ACTION_START"));

		// A market purchase handler is used only when the email registration mode is standard;
		// otherwise a no-op handler is used.
		this.billingManager = RegistrationMode.EMAIL.isStandard ? new MarketPurchaseHandler(this) : new NullPurchaseHandler();
		this.closeReceiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(Context context, Intent intent) {
				IntentAction.KILL_ALL.send(context);
			}
		};
		// Matches the action of ContextNotifier's close button, so tapping it sends KILL_ALL.
		registerReceiver(closeReceiver, new IntentFilter("notification.action.close_app"));
		// Bluetooth adapter state changes and ACL connects and disconnects go to the injected
		// receiver.
		IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		// The registry gets the job runner for this run, and onStopped detaches it first.
		contextManager.attach(this.jobRunner);
		registerReceiver(bluetoothReceiver, intentFilter);
	}

	@Override
	protected final void onStopped() {
		// Assumes onStarted ran: billingManager and connectionMonitor must be non-null here.
		contextManager.detach();
		this.billingManager.release();
		this.billingManager = null;
		PositionLossMonitor monitor = this.connectionMonitor;
		// Order matters: the receiver is unregistered, then the monitor stops, then its scheduler
		// is shut down.
		monitor.context.unregisterReceiver(monitor.telematicsReceiver);
		monitor.stop();
		monitor.scheduler.shutdown();
		super.onStopped();
	}

	static ContextService fromBinder(IBinder binder) {
		// Returns null once the service has been garbage-collected, since the binder holds it
		// weakly. Any binder of another class throws ClassCastException.
		return ((ContextServiceBinder) binder).serviceRef.get();
	}

	@Override
	protected final void requestStop() {
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null)
			notificationManager.cancel(10);
		RemoteIndependentLog.init();
		// Snapshot for the delayed check. For example, start id 4 here and 5 by the time the check
		// runs means stopSelf is skipped.
		final int startId = this.startFlags;
		// When a reboot is required, the flag is cleared and only the base stop runs. The notifier
		// stays hooked, the service stays in the foreground, and no delayed stopSelf is scheduled.
		if (registry != null && registry.getBoolean(RegistryKeys.REBOOT_REQUIRED)) {
			registry.putBoolean(RegistryKeys.REBOOT_REQUIRED, false);
			super.requestStop();
			return;
		}

		this.notifier.manager.removeListener(this.notifier);
		stopForeground(true);
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null)
			notificationManager.cancel(9);
		if (connectionMonitor != null) {
			// The monitor is disabled as well as stopped; onStopped still unregisters it and shuts
			// down its scheduler.
			connectionMonitor.enabled = false;
			connectionMonitor.stop();
		}
		if (stopListener != null)
			stopListener.onStop(this.startFlags);
		// Stops the service unless it was started again in the meantime.
		handler.postDelayed(new Runnable() {
			@Override
			public final void run() {
				if (ContextService.this.startFlags == startId)
					stopSelf();
			}
		}, 15000L);
	}

	@Override
	public final void onFavoriteUpdated(FavoriteLocation place) {
		super.onFavoriteUpdated(place);
		// Widgets are refreshed after the base class has handled the favorite.
		WelriRaWidgetProvider.refreshWidgets(this);
	}

	@Override
	protected final boolean hasPhonePermissions() {
		// Every manifest permission of the phone-state group must be granted; the first missing
		// one returns false. An empty array gives true.
		String[] corePermissions = SystemPermissionModel.Permission.PHONE_STATE.getManifestPermissions();
		for (String permission : corePermissions) {
			if (PermissionsController.lacksPermission(this, permission)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected final void cancelNotifications() {
		super.cancelNotifications();
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager == null)
			return;
		// Cancels id 1, the foreground notification, along with ids 9 and 10, which requestStop
		// also cancels.
		notificationManager.cancel(1);
		notificationManager.cancel(9);
		notificationManager.cancel(10);
	}

	@Override
	protected final void registerPushToken() {
		// The uploader gets a new DefaultRegistry and runs on the service's job runner.
		new FirebaseTokenUploader().uploadToken(new DefaultRegistry(this), jobRunner);
	}

	@Override
	protected final String getClientName() {
		return "welrira-android-release-brands";
	}

	@Override
	protected final String getDistributionChannel() {
		return "default";
	}

	@Override
	protected final String getBuildId() {
		return "201805230753:d99af0a:283";
	}

	/**
	 * Holds the service only weakly, so a binder kept by a client does not keep a destroyed
	 * service reachable.
	 */
	private static final class ContextServiceBinder extends Binder {
		final WeakReference<ContextService> serviceRef;

		public ContextServiceBinder(ContextService service) {
			serviceRef = new WeakReference<ContextService>(service);
		}
	}

	final class ContextListAdapter extends CoreServiceContext.PointListAdapter {
		private ContextListAdapter() {
		}

		@Override
        public final View getView(int position, View convertView, ViewGroup parent) {
			IPointListItem item = this.getPointItem(position);
            PointItemViewHolder holder;
			// The empty branch is the reuse case; holder was already assigned inside the
			// condition.
			if (convertView != null && (holder = (PointItemViewHolder)convertView.getTag(R.id.key_holder)).getItemType() == item.getType()) {
			} else {
				switch (item.getType()) {
					case ADD_HOME:
						convertView = View.inflate(ContextService.this, R.layout.list_button_with_icon, null);
						holder = new AddHomeItemHolder(convertView);
						convertView.setTag(R.id.key_holder, holder);
						break;
					case HINT:
						convertView = View.inflate(ContextService.this, R.layout.tutorial_layout, null);
						// The listener gets the adapter, the view and the item, the same arguments
						// removeItem takes.
						TutorialHintListener listener = new TutorialHintListener(this, convertView, item);
						holder = new TutorialListItem(convertView, listener);
						convertView.setTag(R.id.key_holder, holder);
						break;
					default:
						convertView = View.inflate(ContextService.this, R.layout.points_list_item, null);
						holder = new PointViewHolder(convertView);
						convertView.setTag(R.id.key_holder, holder);
				}
			}
			holder.bind(item, ContextService.this.drawableFactory);
			return convertView;
		}

		/**
		 * Hides the view at once, drops the item from the list and asks the points manager to
		 * refresh.
		 */
		final void removeItem(View view, IPointListItem item) {
			view.setVisibility(View.GONE);
			pointItems.remove(item);
			ContextService.this.pointsManager.refresh();
		}

		@Override
		protected final void addExtraItems() {
			List<IPointListItem> items = this.pointItems;
			boolean isStartupMinCountCompleted = false;
			// Without persistentRegistry, the start count is treated as not reached.
			if(ContextService.this.persistentRegistry != null) {
				isStartupMinCountCompleted = ContextService.this.persistentRegistry.getInt(PersistentRegistryKeys.APP_STARTUP_COUNT) >= 3;
			}
			boolean canShowTutorial = items != null && !items.isEmpty() &&  isStartupMinCountCompleted;
			if(canShowTutorial && UserTutorialManager.isNotShown(UserTutorialManager.Type.SMART_POINTS, ContextService.this)) {
				pointItems.add(1, new HintListItem());
			}
			if(pointItems.isEmpty()) {
				this.pointItems.add(new EmptyListItem());
			}
		}
	}

	/**
	 * Carries only its type; getView turns HINT into a tutorial row.
	 */
	private final class HintListItem implements IPointListItem {
		private HintListItem() {
		}

		@Override
		public final IPointListItem.IPointListItemType getType() {
			return IPointListItem.IPointListItemType.HINT;
		}
	}
}

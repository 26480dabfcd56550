package com.welrira.services.core;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.BaseAdapter;

import com.welrira.Application;
import com.welrira.data.LegacyDataRestoreManager;
import com.welrira.data.LegacyRestoreResult;
import com.welrira.events.EventBus;
import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.legacy.LegacyConfig;
import com.welrira.light.LightManagerBase;
import com.welrira.map.control.DataSession;
import com.welrira.net.protocol.ConnectionProtocol;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.sensors.listener.SensorListener;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;
import com.welrira.services.core.servers.ServerListSource;
import com.welrira.services.gps.DisabledGpsThread;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.gps.LocationService;
import com.welrira.services.gps.PositionListener;
import com.welrira.services.gps.config.GpsConfig;
import com.welrira.services.gps.filter.FlagProvider;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.MapWorker;
import com.welrira.services.navigation.RouteManager;
import com.welrira.services.remote.CallbackAware;
import com.welrira.services.remote.RemoteService;
import com.welrira.services.remote.RemoteServiceFactory;
import com.welrira.services.remote.RemoteTask;
import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.services.remote.StatusCheckTask;
import com.welrira.services.routes.RouteActions;
import com.welrira.services.useractivity.ActivityBuffer;
import com.welrira.services.useractivity.GpsBasedActivityRecognizer;
import com.welrira.services.useractivity.UserActivityManager;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.controller.ControllerFactory;
import com.welrira.ui.controller.MapController;
import com.welrira.ui.glmap.support.DialogFactory;
import com.welrira.ui.glmap.support.UiBuilder;
import com.welrira.ui.model.ParkingModel;
import com.welrira.ui.navigator.ParkingLocationManager;
import com.welrira.ui.navigator.api.ParkingLocationStore;
import com.welrira.ui.utils.IPointListItem;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.connectivity.ConnectivityStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Base of the app's foreground service. The component injects the public fields before onCreate
 * runs. The first bind initializes the service once: the stored credentials log in to the server
 * on the network thread of the job runner, and the screens get SERVICE_INITIALIZED when that is
 * done. From onStarted until onStopped the scheduler's status poll runs while the account is
 * logged in.
 */
public abstract class CoreServiceContext extends Service {

    /**
     * Platform details stored with a crash log: the Android release and API level.
     */
    public static final String CLIENT_VERSION = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";

    /**
     * The platform that the device description sent to the server names.
     */
    public static final String PLATFORM_INFO = "Android " + Build.VERSION.RELEASE;

    private static final String TAG = "CoreServiceContext";

    /**
     * Hears the service give up its start, with the start id it was last started with.
     */
    public interface StopListener {
        void onStop(int startId);
    }

    @Inject public CoreConfig coreRegistry;
    @Inject public NetworkStateMonitor networkState;
    @Inject public ServerListSource coreClock;
    @Inject public DefaultRegistry registry;
    @Inject public CredentialStore credentialStore;
    @Inject public EventBus notificationHelper;
    @Inject public ConnectivityStatus connectivityStatus;
    @Inject public JobRunner jobRunner;
    @Inject public RemoteService remoteAuth;
    @Inject public RemoteTaskScheduler remoteMonitor;
    @Inject public CustomSettingsHolder coreTracker;
    @Inject public PersistentRegistry persistentRegistry;
    @Inject public LightManagerBase brightnessController;
    @Inject public SessionService session;
    @Inject public DayNightTimeManager dayNightManager;
    @Inject public LocationService locationProvider;
    @Inject public MapManager mapManager;
    @Inject public DrawableFactory drawableFactory;
    @Inject public GpsConfig serviceConfig;
    @Inject public DataSession jobScheduler;
    @Inject public SettingsManager settingsManager;
    @Inject public MapWorker mapWorker;
    @Inject public NearbyCarParksLoader coreAgent;
    @Inject public RouteManager navigationProvider;
    @Inject public UiBuilder uiBuilder;
    @Inject public ControllerFactory controllerProvider;
    @Inject public RemoteServiceFactory remoteServiceProvider;
    @Inject public LegacyConfig legacyConfig;
    @Inject public SensorListener analyticsTracker;
    @Inject public DialogFactory dialogProvider;
    @Inject public ActivityBuffer.ActivityListener activityListener;
    @Inject public UserActivityManager activityMonitor;
    @Inject public GpsBasedActivityRecognizer gpsActivityRecognizer;

    /**
     * The client name, distribution channel and build that crash reports are sent under, made in
     * onCreate.
     */
    public ClientInfo clientInfo;

    public AppController appController;

    /**
     * The actions on the user's routes (share, rename, delete, ...), made in onCreate.
     */
    public RouteActions routes;

    /**
     * The account of this device, made in onCreate over the credential store.
     */
    public RegistrationManager registrationManager;

    /**
     * Where the user parked, kept in the settings; made in onCreate.
     */
    public ParkingLocationStore parkingManager;

    public MapController mapController;

    public ParkingModel parkingModel;

    public FileUriLoader photoCache;

    /**
     * The status poll, made in onCreate and run by the scheduler.
     */
    public StatusCheckTask statusTask;

    /**
     * What the start flow shows about a restore of the old app's data.
     */
    public final LegacyDataRestoreManager legacyDataRestoreManager = new LegacyDataRestoreManager();

    public final WizardState wizardState = new WizardState();

    public final StartupFlow startupFlow = new StartupFlow(this);

    /**
     * Travel times to the saved points, kept for the life of the service.
     */
    public final RouteEstimator routeEstimator = new RouteEstimator();

    /**
     * The rights the server granted, kept for the life of the service.
     */
    public final RightsRegistry rights = new RightsRegistry();

    public final EventLogger logger = ClientEventLogger.getInstance();

    /**
     * Main-thread handler, made in onCreate.
     */
    public Handler handler;

    /**
     * Set by the subclass in onCreate; handles the app-wide local broadcasts until onDestroy.
     */
    protected ServiceDelegate delegate;

    public StopListener stopListener;

    /**
     * The rows of the home screen's points list, made in onCreate by createListAdapter.
     */
    public PointListAdapter pointsManager;

    /**
     * Whether the user accepted using the connection while roaming.
     */
    public boolean roamingAccepted;

    /**
     * Set on the main thread once the log-in attempt of initialize() is over.
     */
    public volatile boolean initialized;

    public volatile boolean destroyed;

    private boolean initializing;

    private boolean started;

    @Override
    public void onCreate() {
        super.onCreate();
        this.handler = new Handler(getMainLooper());
        // The session layer needs the frame codec before its first connect.
        this.remoteMonitor.setProtocol(new ConnectionProtocol());
        this.pointsManager = createListAdapter();
        this.clientInfo = new ClientInfo(getClientName(), getDistributionChannel(), getBuildId());
        this.appController = new AppController(this);
        this.routes = createRouteActions(mapManager, session, jobRunner, locationProvider);
        this.registrationManager = new RegistrationManager(credentialStore);
        this.parkingManager = new ParkingLocationManager(registry);
        this.photoCache = new FileUriLoader(this, jobRunner, session.settings.mediaCache);
        this.mapController = Application.asNaviApplication(getApplication()).component.mapController();
        // The map's view is shown each GPS position on the main thread.
        mapManager.uiHandler.view = mapController.viewHolder;
        locationProvider.addListener(mapManager.uiHandler);
        ServiceStatusController statusHost = new ServiceStatusController(this);
        mapManager.navigationState.controller = statusHost;
        mapManager.navigationController = event -> {
            statusHost.applyNavigationState(event);
            handler.post(() -> mapController.showAlternatives(event));
        };
        this.statusTask = new StatusCheckTask(statusHost, logger, activityListener, networkState, new FlagProvider(registry));
        registerReceiver(statusTask.timeZoneReceiver, StatusCheckTask.timeZoneIntentFilter());
        registerReceiver(statusTask.activityReceiver, StatusCheckTask.activityIntentFilter());
        synchronized (remoteMonitor.tasks) {
            remoteMonitor.tasks.add(statusTask);
        }
        logger.logSystem(TAG, "onCreate @ %s", this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!started) {
            started = true;
            onStarted(new ServiceState(intent, startId));
        }
        // A start from Bluetooth asks to initialize at once, without waiting for a screen to bind.
        if (intent != null && intent.getBooleanExtra("param_initialize_service_on_start", false)) {
            initialize();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (started) {
            started = false;
            onStopped();
        }
        if (delegate != null) {
            delegate.release();
            delegate = null;
        }
        unregisterReceiver(statusTask.timeZoneReceiver);
        unregisterReceiver(statusTask.activityReceiver);
        synchronized (remoteMonitor.tasks) {
            remoteMonitor.tasks.remove(statusTask);
        }
        remoteMonitor.disconnect();
        logger.logSystem(TAG, "onDestroy @ %s", this);
        super.onDestroy();
    }

    /**
     * False once the service is destroyed; ServiceConnector hands out no destroyed service.
     */
    public final boolean isRunning() {
        return !destroyed;
    }

    /**
     * True once the first log-in attempt is over, while the service still runs.
     */
    public final boolean isReady() {
        return initialized && !destroyed;
    }

    /**
     * The client's name, version and device as the server is told them; its version is the one
     * that an update offer is checked against.
     */
    public final ClientConfig getClientConfig() {
        return coreRegistry.getInfo();
    }

    /**
     * Adds one "key=value" line to a device description.
     */
    public static void appendProperty(StringBuffer buf, String key, Object value) {
        buf.append(key).append('=').append(value).append('\n');
    }

    /**
     * Runs once, on the first bind (or a Bluetooth start): restores legacy data, then logs in with
     * the stored credentials on the network thread. Without credentials, or when the server
     * refuses them (they are then dropped), the account is left to the registration screens.
     */
    public final void initialize() {
        if (initialized || initializing) {
            return;
        }
        initializing = true;
        if (remoteAuth instanceof AbstractRequestHandler) {
            ((AbstractRequestHandler) remoteAuth).setJobRunner(jobRunner);
            ((AbstractRequestHandler) remoteAuth).setListener(session.settings.serverMessages);
        }
        jobRunner.netExecutor.execute(new Runnable() {
            @Override
            public void run() {
                restoreLegacyData();
                if (remoteAuth.isLoggedIn()) {
                    try {
                        remoteMonitor.connect();
                        registerPushToken();
                    } catch (ConnectionException e) {
                        logger.log(LogCategory.SYSTEM, TAG, "no server reached: %s", e);
                    } catch (RemoteServiceException e) {
                        logger.log(LogCategory.SYSTEM, TAG, "log-in refused: %s", e);
                    } catch (IOException e) {
                        logger.log(LogCategory.SYSTEM, TAG, "log-in failed: %s", e);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initializing = false;
                        initialized = true;
                        // Map jobs held back since the start (the worker's INIT lock) may go out now.
                        mapManager.worker.clearPending();
                        LocalBroadcastManager.getInstance(CoreServiceContext.this).sendBroadcast(IntentAction.SERVICE_INITIALIZED.createIntent());
                    }
                });
            }
        });
    }

    /**
     * The start: the status poll of the scheduler runs from now on while logged in.
     */
    protected void onStarted(ServiceState state) {
        remoteMonitor.enabled = true;
    }

    protected void onStopped() {
        remoteMonitor.enabled = false;
    }

    /**
     * Stops the service at once; a subclass may stop it later instead.
     */
    protected void requestStop() {
        stopSelf();
    }

    protected void cancelNotifications() {
    }

    /**
     * The scheduled task that hands the server's pop-ups and web planner routes to the screen that
     * listens; null while no such task is scheduled.
     */
    public final CallbackAware getMessageDispatcher() {
        synchronized (remoteMonitor.tasks) {
            for (RemoteTask task : remoteMonitor.tasks) {
                if (task instanceof CallbackAware) {
                    return (CallbackAware) task;
                }
            }
        }
        return null;
    }

    /**
     * The location permission was given after the GPS worker was made without it: the worker is
     * made anew with the permission and the listeners are handed to it.
     */
    public final void onLocationPermissionGranted() {
        final LocationService service = locationProvider;
        if (service.implementation instanceof DisabledGpsThread && service.hasLocationPermission()) {
            service.implementation.destroy();
            service.implementation = service.createImplementation(service.provider);
            for (PositionListener listener : service.getListeners()) {
                service.implementation.addListener(listener);
            }
        }
    }

    /**
     * A place the user chose on the map goes to the front of the session's locations, as the most
     * recent one.
     */
    public final void addRecentLocation(FavoriteLocation location) {
        session.settings.userLocations.add(location);
    }

    /**
     * A favourite place changed: the points list shows it anew.
     */
    public void onFavoriteUpdated(FavoriteLocation place) {
        pointsManager.refresh();
    }

    protected abstract PointListAdapter createListAdapter();

    protected abstract RouteActions createRouteActions(MapManager mapManager, SessionService sessionService, JobRunner jobRunner, LiveTripsSource liveTripsSource);

    protected abstract LegacyRestoreResult restoreLegacyData();

    protected abstract boolean hasPhonePermissions();

    /**
     * Sends the push token to the server after a log-in.
     */
    protected abstract void registerPushToken();

    protected abstract String getClientName();

    protected abstract String getDistributionChannel();

    protected abstract String getBuildId();

    /**
     * The rows of the points list: the points, then the extra rows (hints, placeholders) that the
     * subclass adds.
     */
    public abstract static class PointListAdapter extends BaseAdapter {
        protected final List<IPointListItem> pointItems = new ArrayList<IPointListItem>();

        public final IPointListItem getPointItem(int position) {
            return pointItems.get(position);
        }

        @Override
        public int getCount() {
            return pointItems.size();
        }

        @Override
        public Object getItem(int position) {
            return pointItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shows the given points, followed by the extra rows.
         */
        public final void setPoints(List<? extends IPointListItem> points) {
            pointItems.clear();
            pointItems.addAll(points);
            addExtraItems();
            notifyDataSetChanged();
        }

        /**
         * Redraws the rows after a change of the points or of the list.
         */
        public final void refresh() {
            notifyDataSetChanged();
        }

        protected abstract void addExtraItems();
    }

    /**
     * The client as crash reports name it.
     */
    public static final class ClientInfo {
        public final String clientId;
        public final String distributionChannel;
        public final String buildId;

        ClientInfo(String clientId, String distributionChannel, String buildId) {
            this.clientId = clientId;
            this.distributionChannel = distributionChannel;
            this.buildId = buildId;
        }
    }

    /**
     * What a start of the service was given: the start intent (null on a restart by the system)
     * and its start id.
     */
    public static final class ServiceState {
        public final Intent intent;
        public final int startId;

        ServiceState(Intent intent, int startId) {
            this.intent = intent;
            this.startId = startId;
        }
    }
}

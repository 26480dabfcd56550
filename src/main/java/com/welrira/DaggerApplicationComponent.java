package com.welrira;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.View;

import com.welrira.map.control.DataSession;
import com.welrira.map.control.MapPreferences;
import com.welrira.map.control.MapStateStore;
import com.welrira.map.control.ViewTracker;
import com.welrira.map.control.ZoomSource;
import com.welrira.opengl.DistanceMath;
import com.welrira.opengl.ProjectionMath;
import com.welrira.opengl.api.SegmentMetric;
import com.welrira.services.CameraFactory;
import com.welrira.services.ProvideIconResolverFactory;
import com.welrira.services.CoordinateConverterFactory;
import com.welrira.services.CrashReporterFactory;
import com.welrira.services.ProvideRouteInfoFormatterFactory;
import com.welrira.services.ProvideLiveTrackerFactory;
import com.welrira.services.ProvideInactivityHiderFactory;
import com.welrira.services.ProvideVisibilityModelFactory;
import com.welrira.services.ProvideCompassModelFactory;
import com.welrira.services.ProvideSpeedLimitModelFactory;
import com.welrira.services.ProvideZoomControllerFactory;
import com.welrira.services.ProvideParkingModelFactory;
import com.welrira.services.NearestSegmentFinderFactory;
import com.welrira.services.ProvideActualPositionTrackerFactory;
import com.welrira.services.ProvideControllerFactory;
import com.welrira.services.ProvideAdManagerFactory;
import com.welrira.services.ProvideSpeedMonitorFactory;
import com.welrira.services.ProvideRouteSnapperFactory;
import com.welrira.services.ProvideLocationUpdateControllerFactory;
import com.welrira.services.ProvideRouteSnapStrategyFactory;
import com.welrira.services.ProvideTapListenerFactory;
import com.welrira.services.RouteModelFactory;
import com.welrira.services.ProvideDataSessionFactory;
import com.welrira.services.ProvideMapViewHolderFactory;
import com.welrira.services.core.AdManager;
import com.welrira.services.map.MapService;
import com.welrira.services.navigation.RouteManager;
import com.welrira.ui.RouteStateTracker;
import com.welrira.ui.controller.IndicatorFactory;
import com.welrira.ui.controller.InactivityHider;
import com.welrira.ui.controller.MapController;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.glmap.MapLocationModel;
import com.welrira.ui.glmap.MapViewHolder;
import com.welrira.ui.glmap.support.DialogFactory;
import com.welrira.ui.glmap.support.UiBuilder;
import com.welrira.ui.layout.metrics.ViewportSize;
import com.welrira.ui.location.LiveSnapSelector;
import com.welrira.ui.location.LocationUpdateController;
import com.welrira.ui.location.strategy.LiveTracker;
import com.welrira.ui.model.CompassModel;
import com.welrira.ui.model.ErrorModel;
import com.welrira.ui.model.MapState;
import com.welrira.ui.model.SelectedPointModel;
import com.welrira.ui.model.TurnPanelModel;
import com.welrira.ui.model.VisibilityModel;
import com.welrira.ui.model.zoom.ZoomController;
import com.welrira.ui.navigator.NavigatorAdapter;
import com.welrira.ui.navigator.tap.TapListener;
import com.welrira.utils.MapListenerProxy;
import android.os.Looper;

import com.welrira.audio.AudioController;
import com.welrira.bluetooth.BluetoothAutostartReceiver;
import com.welrira.bluetooth.BluetoothAutostartReceiverMembersInjector;
import com.welrira.bluetooth.BluetoothConnection;
import com.welrira.bluetooth.BluetoothStopReceiver;
import com.welrira.datamodel.TileRefreshFilter;
import com.welrira.events.EventBus;
import com.welrira.icons.CategoryDrawableCache;
import com.welrira.legacy.LegacyConfig;
import com.welrira.legacy.LegacyStorage;
import com.welrira.light.LightManagerBase;
import com.welrira.map.MemoryBudgetFactory;
import com.welrira.services.ProvideLocationServiceFactory;
import com.welrira.services.ProvideAudioControllerFactory;
import com.welrira.services.ProvideBluetoothStopReceiverFactory;
import com.welrira.services.ProvideBluetoothAutostartSyncFactory;
import com.welrira.services.ProvideBluetoothAutostartManagerFactory;
import com.welrira.services.ProvideIconSizeProviderFactory;
import com.welrira.services.ProvideLogFormatterFactory;
import com.welrira.services.ProvideServerClockFactory;
import com.welrira.services.ProvideCustomSettingsHolderFactory;
import com.welrira.services.ProvideCoreConfigFactory;
import com.welrira.services.ProvideSessionServiceFactory;
import com.welrira.services.ProvideNetworkStateMonitorFactory;
import com.welrira.services.ProvideServiceListenerFactory;
import com.welrira.services.ProvideTileRefreshFilterFactory;
import com.welrira.services.GpsActivityRecognizerFactory;
import com.welrira.services.HintsManagerFactory;
import com.welrira.services.JobRunnerFactory;
import com.welrira.services.ProvideJobCallbackFactory;
import com.welrira.services.ProvideLegacyTaskFactory;
import com.welrira.services.ProvideLegacyStorageFactory;
import com.welrira.services.ProvideLightManagerBaseFactory;
import com.welrira.services.LocaleHelperFactory;
import com.welrira.services.ProvideNearbyCarParksLoaderFactory;
import com.welrira.services.ProvideEventLoggerFactory;
import com.welrira.services.ProvideSimplifiedDiskMapCacheFactory;
import com.welrira.services.MapWorkerFactory;
import com.welrira.services.ProvideErrorModelFactory;
import com.welrira.services.ProvideFlagStateSourceFactory;
import com.welrira.services.ProvideMapStateFactory;
import com.welrira.services.ProvideEventBusFactory;
import com.welrira.services.ProvideCredentialStoreFactory;
import com.welrira.services.ProvideDiskMapCacheFactory;
import com.welrira.services.ProvideDownloadPercentModelFactory;
import com.welrira.services.ProvideMapControllerFactory;
import com.welrira.services.ProvideMapManagerFactory;
import com.welrira.services.ProvideRemoteTaskSchedulerFactory;
import com.welrira.services.ProvideRouteManagerFactory;
import com.welrira.services.ProvideRouteStateTrackerFactory;
import com.welrira.services.ProvideServerListSourceFactory;
import com.welrira.services.ProvideCompactMapCacheFactory;
import com.welrira.services.ProvideSettingsManagerFactory;
import com.welrira.services.ProvideSettingsManagerStorageProviderFactory;
import com.welrira.services.ProvideTileRequestQueueFactory;
import com.welrira.services.ProvideActivityOptionsFactory;
import com.welrira.services.ProvideRemoteConnectionMonitorFactory;
import com.welrira.services.ProvideConnectionHostFactory;
import com.welrira.services.ProvideRemoteServiceFactory;
import com.welrira.services.ProvideConnectivityStatusFactory;
import com.welrira.services.ServicesModule;
import com.welrira.services.ProvideLiveTripsSourceFactory;
import com.welrira.services.ProvideDrawableFactoryFactory;
import com.welrira.services.context.ContextService;
import com.welrira.services.context.ContextServiceMembersInjector;

import com.welrira.lifecycle.tracking.api.ConnectionGate;
import com.welrira.services.context.ContextNotifier;
import com.welrira.services.context.ContextRegistry;
import com.welrira.services.core.CoreConfig;
import com.welrira.services.core.CredentialStore;
import com.welrira.services.core.CustomSettingsHolder;
import com.welrira.services.core.DayNightTimeManager;
import com.welrira.services.core.LocaleHelper;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.SessionService;
import com.welrira.services.core.SettingsManager;
import com.welrira.services.core.app.ServiceListener;
import com.welrira.services.core.config.LogFormatter;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.server.SuccessListener;
import com.welrira.services.core.servers.ServerListSource;
import com.welrira.services.gps.LiveTripsSource;
import com.welrira.services.gps.LocationService;
import com.welrira.services.gps.sensors.MockLocationInfo;
import com.welrira.services.map.DiskMapCache;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.MapWorker;
import com.welrira.services.remote.ConnectionDependenciesFactory;
import com.welrira.services.remote.RemoteService;
import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.sensors.listener.SensorListener;
import com.welrira.services.MovementDetectorFactory;
import com.welrira.services.ProvideDetectedActivityRecognizerFactory;
import com.welrira.services.ProvideUserActivityManagerFactory;
import com.welrira.services.gps.config.GpsConfig;
import com.welrira.services.useractivity.ActivityRepository;
import com.welrira.services.useractivity.GpsBasedActivityRecognizer;
import com.welrira.services.useractivity.UserActivityManager;
import com.welrira.storage.cache.jobs.JobCache;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.model.DownloadPercentModel;
import com.welrira.ui.model.WorkIndicatorModel;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.connectivity.ConnectivityStatus;

import com.welrira.core.lifecycle.cleanup.SessionCleaner;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.map.MapViewActivityInjector;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.MainMenuActivityInjector;
import com.welrira.ui.activity.menus.settings.ServiceCodeActivity;
import com.welrira.ui.activity.menus.settings.ServiceCodeActivityInjector;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * Written by hand in the shape of dagger's generated component, on top of the module's factories.
 * Application calls it as {@code new DaggerApplicationComponent.ComponentBuilder().application(this).build()}.
 * Keys without a scope get a new instance on each request; the registry, the notifier and the
 * foreground tracker are single for the whole app (DoubleCheck), because the Application, the
 * screens and ContextService share them.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private final AppModule appModule;

  private Provider<Application> applicationProvider;

  private Provider<Context> contextProvider;

  private Provider<DefaultRegistry> settingsRegistryProvider;

  private Provider<PersistentRegistry> persistentSettingsProvider;

  private Provider<ContextRegistry> contextRegistryProvider;

  private Provider<ContextNotifier> contextNotifierProvider;

  private Provider<ConnectionGate> connectionGateProvider;

  private MembersInjector<ContextService> contextServiceMembersInjector;

  private Provider<MapManager> mapManagerProvider;

  private Provider<MapController> mapControllerProvider;

  private DaggerApplicationComponent(AppModule appModuleParam, Application applicationParam) {
    this.appModule = appModuleParam;
    initialize(applicationParam);
  }

  private void initialize(final Application applicationParam) {
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.contextProvider = ApplicationContextFactory.create(appModule, applicationProvider);
    this.settingsRegistryProvider = SettingsRegistryFactory.create(appModule, contextProvider);
    this.persistentSettingsProvider = PersistentSettingsFactory.create(appModule, contextProvider);
    this.contextRegistryProvider =
        DoubleCheck.provider(ProvideContextRegistryFactory.create(appModule, settingsRegistryProvider));
    this.contextNotifierProvider =
        DoubleCheck.provider(
            ProvideContextNotifierFactory.create(
                appModule, contextProvider, contextRegistryProvider));
    this.connectionGateProvider =
        DoubleCheck.provider(AppModuleConnectionGateFactory.create(appModule));
    initializeContextService();
  }

  /**
   * The ContextService graph. The shared services, stores and caches are single (DoubleCheck):
   * the factories that only hand on their dependency, and whatever two bindings share.
   */
  private void initializeContextService() {
    ServicesModule servicesModule = new ServicesModule();
    Provider<Resources> resourcesProvider = ResourcesFactory.create(appModule, contextProvider);
    Provider<NetworkStateMonitor> networkStateMonitorProvider =
        DoubleCheck.provider(ProvideNetworkStateMonitorFactory.create(servicesModule, contextProvider));
    Provider<EventLogger> eventLoggerProvider = ProvideEventLoggerFactory.create(servicesModule);
    Provider<CredentialStore> credentialStoreProvider =
        DoubleCheck.provider(ProvideCredentialStoreFactory.create(servicesModule, contextProvider));
    Provider<LogFormatter> logFormatterProvider = ProvideLogFormatterFactory.create(servicesModule);
    Provider<ServerListSource> serverListSourceProvider =
        ProvideServerListSourceFactory.create(
            servicesModule, settingsRegistryProvider, logFormatterProvider,
            networkStateMonitorProvider, credentialStoreProvider, eventLoggerProvider);
    Provider<EventBus> eventBusProvider =
        ProvideEventBusFactory.create(servicesModule, credentialStoreProvider, contextProvider);
    Provider<ConnectivityStatus> connectivityStatusProvider =
        ProvideConnectivityStatusFactory.create(servicesModule, contextProvider);
    Provider<CustomSettingsHolder> customSettingsHolderProvider =
        ProvideCustomSettingsHolderFactory.create(servicesModule, contextProvider);
    Provider<ServiceListener> serviceListenerProvider =
        ProvideServiceListenerFactory.create(servicesModule, contextProvider);
    Provider<ServerClock> serverClockProvider =
        DoubleCheck.provider(ProvideServerClockFactory.create(servicesModule));
    Provider<LocaleHelper> localeHelperProvider =
        LocaleHelperFactory.create(servicesModule, resourcesProvider);
    Provider<SettingsManager> settingsManagerProvider =
        DoubleCheck.provider(
            ProvideSettingsManagerFactory.create(
                servicesModule, contextProvider, localeHelperProvider,
                ProvideSettingsManagerStorageProviderFactory.create(servicesModule),
                settingsRegistryProvider, persistentSettingsProvider,
                ProvideBluetoothAutostartSyncFactory.create(servicesModule)));
    Provider<CategoryDrawableCache> categoryDrawableCacheProvider =
        DoubleCheck.provider(
            com.welrira.services.ProvideCategoryDrawableCacheFactory.create(
                servicesModule, resourcesProvider, MemoryBudgetFactory.create(contextProvider)));
    Provider<DrawableFactory> drawableFactoryProvider =
        DoubleCheck.provider(
            ProvideDrawableFactoryFactory.create(
                servicesModule, resourcesProvider, categoryDrawableCacheProvider));
    Provider<SessionService> sessionServiceProvider =
        DoubleCheck.provider(
            ProvideSessionServiceFactory.create(
                servicesModule, contextProvider, settingsManagerProvider,
                ProvideIconSizeProviderFactory.create(servicesModule, contextProvider),
                categoryDrawableCacheProvider,
                HintsManagerFactory.create(
                    servicesModule, contextProvider, localeHelperProvider, drawableFactoryProvider),
                ProvideCompactMapCacheFactory.create(servicesModule), settingsRegistryProvider,
                persistentSettingsProvider));
    Provider<CoreConfig> coreConfigProvider =
        DoubleCheck.provider(
            ProvideCoreConfigFactory.create(
                servicesModule, persistentSettingsProvider, serviceListenerProvider,
                sessionServiceProvider, localeHelperProvider, logFormatterProvider, contextProvider,
                () -> new MockLocationInfo(contextProvider.get()), networkStateMonitorProvider));
    Provider<RemoteService> remoteServiceProvider =
        DoubleCheck.provider(
            ProvideRemoteServiceFactory.create(
                servicesModule, contextProvider, coreConfigProvider, serverClockProvider,
                credentialStoreProvider, customSettingsHolderProvider, settingsRegistryProvider,
                serviceListenerProvider));
    Provider<LegacyStorage> legacyStorageProvider =
        DoubleCheck.provider(
            ProvideLegacyStorageFactory.create(servicesModule, contextProvider, settingsManagerProvider));
    Provider<RemoteTaskScheduler> remoteTaskSchedulerProvider =
        DoubleCheck.provider(
            ProvideRemoteTaskSchedulerFactory.create(
                servicesModule, remoteServiceProvider,
                ProvideConnectionHostFactory.create(
                    servicesModule, eventLoggerProvider, settingsRegistryProvider,
                    networkStateMonitorProvider, contextProvider),
                eventLoggerProvider, serverListSourceProvider,
                ConnectionDependenciesFactory.create(
                    remoteServiceProvider,
                    ProvideJobCallbackFactory.create(servicesModule, sessionServiceProvider),
                    ProvideLegacyTaskFactory.create(servicesModule, legacyStorageProvider),
                    InstanceFactory.<SuccessListener>createNullable(null))));
    Provider<JobRunner> jobRunnerProvider =
        DoubleCheck.provider(
            JobRunnerFactory.create(
                servicesModule, contextProvider,
                ProvideRemoteConnectionMonitorFactory.create(servicesModule, remoteTaskSchedulerProvider),
                JobCache::new));
    Provider<LightManagerBase> lightManagerBaseProvider =
        ProvideLightManagerBaseFactory.create(servicesModule, contextProvider, settingsRegistryProvider);
    // The light sensor drives day and night where there is one (and the developer switch is on).
    Provider<DayNightTimeManager> dayNightTimeManagerProvider =
        DoubleCheck.provider(
            () -> DayNightTimeManager.create(contextProvider.get(), settingsRegistryProvider.get(), settingsManagerProvider.get().lightPrediction));
    Provider<GpsBasedActivityRecognizer> gpsBasedActivityRecognizerProvider =
        DoubleCheck.provider(GpsActivityRecognizerFactory.create(servicesModule));
    Provider<RouteStateTracker> routeStateTrackerProvider =
        DoubleCheck.provider(
            ProvideRouteStateTrackerFactory.create(servicesModule, persistentSettingsProvider));
    Provider<LocationService> locationServiceProvider =
        DoubleCheck.provider(
            ProvideLocationServiceFactory.create(
                servicesModule, contextProvider,
                ProvideActivityOptionsFactory.create(
                    servicesModule,
                    routeStateTrackerProvider),
                eventBusProvider, gpsBasedActivityRecognizerProvider));
    Provider<LiveTripsSource> liveTripsSourceProvider =
        ProvideLiveTripsSourceFactory.create(servicesModule, locationServiceProvider);
    @SuppressWarnings("unchecked")
    Provider<ErrorModel> errorModelProvider =
        DoubleCheck.provider(ProvideErrorModelFactory.create(servicesModule, resourcesProvider));
    @SuppressWarnings("unchecked")
    Provider<MapState> mapStateProvider =
        DoubleCheck.provider(ProvideMapStateFactory.create(servicesModule, contextProvider));
    Provider<RouteManager> routeManagerProvider =
        DoubleCheck.provider(ProvideRouteManagerFactory.create(servicesModule, liveTripsSourceProvider));
    Provider<MapWorker> mapWorkerProvider =
        DoubleCheck.provider(
            MapWorkerFactory.create(
                servicesModule, jobRunnerProvider,
                () -> new WorkIndicatorModel(new Handler(Looper.getMainLooper())),
                errorModelProvider));
    Provider<TileRefreshFilter> tileRefreshFilterProvider =
        ProvideTileRefreshFilterFactory.create(servicesModule, networkStateMonitorProvider, serverClockProvider);
    Provider<DiskMapCache> simplifiedDiskMapCacheProvider =
        DoubleCheck.provider(
            ProvideSimplifiedDiskMapCacheFactory.create(
                servicesModule, contextProvider, tileRefreshFilterProvider, serverClockProvider));
    Provider<DiskMapCache> regularDiskMapCacheProvider =
        DoubleCheck.provider(
            ProvideDiskMapCacheFactory.create(
                servicesModule, contextProvider, tileRefreshFilterProvider, serverClockProvider));
    Provider<DownloadPercentModel> downloadPercentModelProvider =
        DoubleCheck.provider(ProvideDownloadPercentModelFactory.create(servicesModule));
    this.mapManagerProvider =
        DoubleCheck.provider(
            ProvideMapManagerFactory.create(
                servicesModule, contextProvider, settingsRegistryProvider, eventBusProvider,
                networkStateMonitorProvider, mapWorkerProvider,
                routeManagerProvider,
                liveTripsSourceProvider,
                ProvideNearbyCarParksLoaderFactory.create(servicesModule, contextProvider, jobRunnerProvider),
                simplifiedDiskMapCacheProvider, regularDiskMapCacheProvider,
                ProvideMapControllerFactory.create(
                    servicesModule, settingsRegistryProvider, simplifiedDiskMapCacheProvider),
                ProvideMapControllerFactory.create(
                    servicesModule, settingsRegistryProvider, regularDiskMapCacheProvider),
                downloadPercentModelProvider,
                ProvideTileRequestQueueFactory.create(
                    servicesModule, contextProvider, settingsRegistryProvider,
                    networkStateMonitorProvider, mapWorkerProvider, regularDiskMapCacheProvider,
                    simplifiedDiskMapCacheProvider, downloadPercentModelProvider),
                ProvideFlagStateSourceFactory.create(servicesModule, mapStateProvider)));
    Provider<BluetoothConnection> bluetoothConnectionProvider =
        ProvideBluetoothConnectionFactory.create(appModule, settingsRegistryProvider);
    Provider<BluetoothStopReceiver> bluetoothStopReceiverProvider =
        ProvideBluetoothStopReceiverFactory.create(
            servicesModule,
            ProvideBluetoothAutostartManagerFactory.create(
                servicesModule, connectionGateProvider, settingsRegistryProvider, contextProvider,
                bluetoothConnectionProvider, gpsBasedActivityRecognizerProvider),
            com.welrira.services.ProvideBluetoothClassDescriptorsFactory.create(servicesModule),
            settingsRegistryProvider, persistentSettingsProvider,
            ProvideAutostartConditionFactory.create(
                appModule, settingsRegistryProvider, persistentSettingsProvider),
            bluetoothConnectionProvider);
    @SuppressWarnings("unchecked")
    Provider<AudioController> audioControllerProvider =
        DoubleCheck.provider(
            ProvideAudioControllerFactory.create(servicesModule, contextProvider, settingsManagerProvider));
    Provider<DataSession> dataSessionProvider =
        ProvideDataSessionFactory.create(servicesModule, settingsRegistryProvider, contextProvider);
    // Driving activity: one manager, which is also the service's activity listener.
    @SuppressWarnings("unchecked")
    Provider<UserActivityManager> userActivityManagerProvider =
        DoubleCheck.provider(
            ProvideUserActivityManagerFactory.create(
                servicesModule, contextProvider,
                () -> new ActivityRepository(contextProvider.get(), eventBusProvider.get()),
                ProvideDetectedActivityRecognizerFactory.create(
                    servicesModule, contextProvider,
                    (Provider) MovementDetectorFactory.create(servicesModule))));
    this.contextServiceMembersInjector =
        ContextServiceMembersInjector.create(
            GpsConfig::new, coreConfigProvider, dayNightTimeManagerProvider,
            networkStateMonitorProvider, serverListSourceProvider, dataSessionProvider,
            settingsManagerProvider, settingsRegistryProvider, mapWorkerProvider,
            ProvideNearbyCarParksLoaderFactory.create(servicesModule, contextProvider, jobRunnerProvider),
            credentialStoreProvider, eventBusProvider, locationServiceProvider, routeManagerProvider,
            mapManagerProvider, drawableFactoryProvider, sessionServiceProvider, UiBuilder::new,
            connectivityStatusProvider, com.welrira.ui.controller.ControllerFactory::new,
            audioControllerProvider, jobRunnerProvider, remoteServiceProvider,
            remoteTaskSchedulerProvider, customSettingsHolderProvider, persistentSettingsProvider,
            lightManagerBaseProvider, com.welrira.services.remote.RemoteServiceFactory::new,
            LegacyConfig::new, SensorListener::new, DialogFactory::new,
            userActivityManagerProvider::get, userActivityManagerProvider,
            gpsBasedActivityRecognizerProvider, legacyStorageProvider,
            bluetoothStopReceiverProvider, contextRegistryProvider, contextNotifierProvider);
    Provider<AdManager> adManagerProvider =
        ProvideAdManagerFactory.create(servicesModule, sessionServiceProvider);
    @SuppressWarnings("unchecked")
    Provider<MapService> mapServiceProvider = (Provider) mapManagerProvider;
    Provider<LiveTracker> liveTrackerProvider =
        DoubleCheck.provider(ProvideLiveTrackerFactory.create(servicesModule, mapManagerProvider));
    @SuppressWarnings("unchecked")
    Provider<ZoomController> zoomControllerProvider =
        DoubleCheck.provider(ProvideZoomControllerFactory.create(servicesModule, settingsRegistryProvider));
    Provider<CompassModel> compassModelProvider =
        DoubleCheck.provider(
            ProvideCompassModelFactory.create(servicesModule, contextProvider, settingsRegistryProvider));
    Provider<VisibilityModel> visibilityModelProvider =
        DoubleCheck.provider(ProvideVisibilityModelFactory.create(servicesModule));
    Provider<InactivityHider> inactivityHiderProvider =
        DoubleCheck.provider(ProvideInactivityHiderFactory.create(servicesModule, visibilityModelProvider));
    Provider<SelectedPointModel> routeInfoModelProvider =
        DoubleCheck.provider(RouteModelFactory.create(servicesModule, dataSessionProvider));
    Provider<LocationUpdateController> locationUpdateControllerProvider =
        DoubleCheck.provider(
            ProvideLocationUpdateControllerFactory.create(
                servicesModule, mapManagerProvider, mapServiceProvider, contextProvider,
                settingsRegistryProvider,
                ProvideSpeedMonitorFactory.create(servicesModule, mapManagerProvider),
                ProvideRouteSnapperFactory.create(servicesModule, mapServiceProvider),
                ProvideRouteSnapStrategyFactory.create(servicesModule),
                () -> new LiveSnapSelector(settingsRegistryProvider.get()), liveTrackerProvider));
    @SuppressWarnings("unchecked")
    Provider<RouteInfoFormatter> routeInfoFormatterProvider =
        DoubleCheck.provider(
            ProvideRouteInfoFormatterFactory.create(
                servicesModule, routeInfoModelProvider, locationUpdateControllerProvider,
                ProvideSpeedLimitModelFactory.create(servicesModule), ProvideParkingModelFactory.create(servicesModule),
                resourcesProvider, adManagerProvider));
    Provider<TapListener> tapListenerProvider =
        DoubleCheck.provider(
            ProvideTapListenerFactory.create(
                servicesModule, mapManagerProvider,
                NearestSegmentFinderFactory.create(
                    servicesModule, ProjectionMath::new,
                    () -> new SegmentMetric(new ProjectionMath(), new DistanceMath())),
                (Provider) routeManagerProvider));
    @SuppressWarnings("unchecked")
    Provider<MapViewHolder> mapViewHolderProvider =
        ProvideMapViewHolderFactory.create(
            servicesModule, contextProvider, settingsRegistryProvider, drawableFactoryProvider,
            adManagerProvider, ProvideIconResolverFactory.create(servicesModule),
            (Provider) mapManagerProvider, errorModelProvider, zoomControllerProvider,
            mapStateProvider, compassModelProvider, routeInfoModelProvider,
            routeInfoFormatterProvider, MapLocationModel::new, IndicatorFactory::new,
            visibilityModelProvider, inactivityHiderProvider, tapListenerProvider,
            CrashReporterFactory.create(servicesModule),
            InstanceFactory.<GLSurfaceView.Renderer>createNullable(null),
            InstanceFactory.<MapPreferences>createNullable(null),
            InstanceFactory.<ZoomSource>createNullable(null),
            CameraFactory.create(
                servicesModule, resourcesProvider, dataSessionProvider, zoomControllerProvider),
            dayNightTimeManagerProvider, InstanceFactory.<MapStateStore>createNullable(null),
            () -> new ArrayList<GLSurfaceView>()::add,
            () -> new ViewTracker() {
              View view;
              boolean rendererReady;

              @Override
              public void track(View view) {
                this.view = view;
              }

              @Override
              public void onRendererReady() {
                this.rendererReady = true;
              }
            },
            () -> new ViewportSize() {
              final DisplayMetrics metrics = contextProvider.get().getResources().getDisplayMetrics();

              @Override
              public float getWidth() {
                return metrics.widthPixels;
              }

              @Override
              public float getHeight() {
                return metrics.heightPixels;
              }

              @Override
              public float getResolution() {
                return metrics.density;
              }
            });
    this.mapControllerProvider =
        ProvideControllerFactory.create(
            servicesModule, jobRunnerProvider, contextProvider, resourcesProvider,
            settingsRegistryProvider, adManagerProvider, drawableFactoryProvider,
            dataSessionProvider, routeManagerProvider, mapManagerProvider, mapWorkerProvider,
            routeStateTrackerProvider, TurnPanelModel::new, mapViewHolderProvider,
            zoomControllerProvider, errorModelProvider, mapStateProvider, compassModelProvider,
            routeInfoModelProvider, routeInfoFormatterProvider, liveTrackerProvider,
            locationUpdateControllerProvider, visibilityModelProvider, inactivityHiderProvider,
            NavigatorAdapter::new, tapListenerProvider, MapListenerProxy::new,
            (Provider) locationServiceProvider, locationServiceProvider, audioControllerProvider,
            lightManagerBaseProvider,
            ProvideActualPositionTrackerFactory.create(
                servicesModule, mapServiceProvider, liveTrackerProvider),
            CoordinateConverterFactory.create(servicesModule));
  }

  /**
   * Activities that call AndroidInjection.inject, keyed by class. AndroidInjection throws for an
   * activity missing here.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getActivityInjectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    map.put(
        MainMenuActivity.class,
        () -> (AndroidInjector.Factory<MainMenuActivity>)
            instance -> activity -> MainMenuActivityInjector.injectContextRegistry(activity, contextRegistryProvider.get()));
    map.put(
        ServiceCodeActivity.class,
        () -> (AndroidInjector.Factory<ServiceCodeActivity>)
            instance -> activity -> ServiceCodeActivityInjector.injectService(activity, contextRegistryProvider.get()));
    map.put(
        MapViewActivity.class,
        () -> (AndroidInjector.Factory<MapViewActivity>)
            instance -> activity -> MapViewActivityInjector.injectCleaner(activity, new SessionCleaner(mapManagerProvider.get())));
    return map;
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getServiceInjectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    map.put(
        ContextService.class,
        () -> (AndroidInjector.Factory<ContextService>)
            instance -> contextServiceMembersInjector::injectMembers);
    return map;
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getReceiverInjectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    map.put(
        BluetoothAutostartReceiver.class,
        () -> (AndroidInjector.Factory<BluetoothAutostartReceiver>)
            instance -> receiver -> {
              BluetoothAutostartReceiverMembersInjector.setSettings(receiver, settingsRegistryProvider.get());
              BluetoothAutostartReceiverMembersInjector.setSecondarySettings(receiver, persistentSettingsProvider.get());
              BluetoothAutostartReceiverMembersInjector.setDeviceStore(
                  receiver, ProvideBluetoothConnectionFactory.create(appModule, settingsRegistryProvider).get());
              BluetoothAutostartReceiverMembersInjector.setStateProvider(
                  receiver,
                  ProvideAutostartConditionFactory.create(appModule, settingsRegistryProvider, persistentSettingsProvider).get());
            });
    return map;
  }

  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getActivityInjectorFactories(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getServiceInjectorFactories(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  private DispatchingAndroidInjector<BroadcastReceiver> getDispatchingAndroidInjectorOfBroadcastReceiver() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getReceiverInjectorFactories(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @Override
  public void inject(Application application) {
    injectApplication(application);
  }

  @Override
  public MapController mapController() {
    return mapControllerProvider.get();
  }

  @Override
  public ConnectionGate lifecycleCallbacks() {
    return connectionGateProvider.get();
  }

  private Application injectApplication(Application instance) {
    ApplicationMembersInjector.injectActivityInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    ApplicationMembersInjector.injectServiceInjector(
        instance, getDispatchingAndroidInjectorOfService());
    ApplicationMembersInjector.injectReceiverInjector(
        instance, getDispatchingAndroidInjectorOfBroadcastReceiver());
    ApplicationMembersInjector.injectContextManager(instance, contextNotifierProvider.get());
    ApplicationMembersInjector.injectSettingsRegistry(instance, settingsRegistryProvider.get());
    ApplicationMembersInjector.injectPersistentSettings(instance, persistentSettingsProvider.get());
    return instance;
  }

  public static final class ComponentBuilder {
    private Application application;

    public ComponentBuilder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerApplicationComponent(new AppModule(), application);
    }
  }
}

package com.welrira.services.context;

import com.welrira.map.control.DataSession;
import com.welrira.events.EventBus;
import com.welrira.services.core.CoreConfig;
import com.welrira.services.core.DayNightTimeManager;
import com.welrira.services.core.CredentialStore;
import com.welrira.services.core.CustomSettingsHolder;
import com.welrira.services.core.NearbyCarParksLoader;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.SessionService;
import com.welrira.services.core.SettingsManager;
import com.welrira.services.core.servers.ServerListSource;
import com.welrira.services.gps.LocationService;
import com.welrira.services.gps.config.GpsConfig;
import com.welrira.services.map.MapManager;
import com.welrira.services.map.MapWorker;
import com.welrira.services.navigation.RouteManager;
import com.welrira.services.remote.RemoteService;
import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.services.useractivity.ActivityBuffer;
import com.welrira.services.useractivity.GpsBasedActivityRecognizer;
import com.welrira.services.useractivity.UserActivityManager;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.IconResolver;
import com.welrira.ui.glmap.dialogs.DialogProvider;
import com.welrira.ui.glmap.support.UiBuilder;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.connectivity.ConnectivityStatus;
import com.welrira.audio.AudioController;
import com.welrira.sensors.hub.SensorListener;
import com.welrira.bluetooth.BluetoothStopReceiver;
import com.welrira.legacy.LegacyConfig;
import com.welrira.legacy.LegacyStorage;
import com.welrira.light.LightManagerBase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContextServiceMembersInjector implements MembersInjector<ContextService> {
   private Provider<GpsConfig> gpsConfigProvider;
   private Provider<CoreConfig> coreConfigProvider;
   private Provider<DayNightTimeManager> coreServiceProvider;
   private Provider<NetworkStateMonitor> networkStateMonitorProvider;
   private Provider<ServerListSource> serverListSourceProvider;
   private Provider<DataSession> dataSessionProvider;
   private Provider<SettingsManager> settingsManagerProvider;
   private Provider<DefaultRegistry> defaultRegistryProvider;
   private Provider<MapWorker> mapWorkerProvider;
   private Provider<NearbyCarParksLoader> nearbyCarParksLoaderProvider;
   private Provider<CredentialStore> credentialStoreProvider;
   private Provider<EventBus> eventBusProvider;
   private Provider<LocationService> locationServiceProvider;
   private Provider<RouteManager> routeManagerProvider;
   private Provider<MapManager> mapManagerProvider;
   private Provider<DrawableFactory> drawableFactoryProvider;
   private Provider<SessionService> sessionServiceProvider;
   private Provider<UiBuilder> uiBuilderProvider;
   private Provider<ConnectivityStatus> connectivityStatusProvider;
   private Provider<IconResolver> controllerFactoryProvider;
   private Provider<AudioController> audioControllerProvider;
   private Provider<JobRunner> jobRunnerProvider;
   private Provider<RemoteService> remoteServiceProvider;
   private Provider<RemoteTaskScheduler> remoteTaskSchedulerProvider;
   private Provider<CustomSettingsHolder> customSettingsHolderProvider;
   private Provider<PersistentRegistry> persistentRegistryProvider;
   private Provider<LightManagerBase> lightManagerProvider;
   private Provider<RemoteService> remoteServiceFactoryProvider;
   private Provider<LegacyConfig> legacyConfigProvider;
   private Provider<SensorListener> sensorListenerProvider;
   private Provider<DialogProvider> dialogFactoryProvider;
   private Provider<ActivityBuffer.ActivityListener> activityListenerProvider;
   private Provider<UserActivityManager> userActivityManagerProvider;
   private Provider<GpsBasedActivityRecognizer> gpsBasedActivityRecognizerProvider;
   private Provider<LegacyStorage> legacyStorageProvider;
   private Provider<BluetoothStopReceiver> bluetoothStopReceiverProvider;
   private Provider<ContextRegistry> contextRegistryProvider;
   private Provider<ContextNotifier> contextNotifierProvider;

   @Override
   public final void injectMembers(ContextService service) {
      service.serviceConfig = this.gpsConfigProvider.get();
      service.coreRegistry = this.coreConfigProvider.get();
      service.coreSession = this.coreServiceProvider.get();
      service.networkState = this.networkStateMonitorProvider.get();
      service.coreClock = this.serverListSourceProvider.get();
      service.jobScheduler = this.dataSessionProvider.get();
      service.settingsManager = this.settingsManagerProvider.get();
      service.registry = this.defaultRegistryProvider.get();
      service.mapWorker = this.mapWorkerProvider.get();
      service.coreAgent = this.nearbyCarParksLoaderProvider.get();
      service.credentialStore = this.credentialStoreProvider.get();
      service.notificationHelper = this.eventBusProvider.get();
      service.locationProvider = this.locationServiceProvider.get();
      service.navigationProvider = this.routeManagerProvider.get();
      service.mapManager = this.mapManagerProvider.get();
      service.drawableFactory = this.drawableFactoryProvider.get();
      service.session = this.sessionServiceProvider.get();
      service.uiBuilder = this.uiBuilderProvider.get();
      service.connectivityStatus = this.connectivityStatusProvider.get();
      service.controllerProvider = this.controllerFactoryProvider.get();
      service.audioPlayer = this.audioControllerProvider.get();
      service.jobRunner = this.jobRunnerProvider.get();
      service.remoteAuth = this.remoteServiceProvider.get();
      service.remoteMonitor = this.remoteTaskSchedulerProvider.get();
      service.coreTracker = this.customSettingsHolderProvider.get();
      service.persistentRegistry = this.persistentRegistryProvider.get();
      service.brightnessController = this.lightManagerProvider.get();
      service.remoteServiceProvider = this.remoteServiceFactoryProvider.get();
      service.legacyConfig = this.legacyConfigProvider.get();
      service.analyticsTracker = this.sensorListenerProvider.get();
      service.dialogProvider = this.dialogFactoryProvider.get();
      service.activityListener = this.activityListenerProvider.get();
      service.activityMonitor = this.userActivityManagerProvider.get();
      service.gpsActivityRecognizer = this.gpsBasedActivityRecognizerProvider.get();
      service.legacyStore = this.legacyStorageProvider.get();
      service.bluetoothReceiver = this.bluetoothStopReceiverProvider.get();
      service.contextManager = this.contextRegistryProvider.get();
      service.notifier = this.contextNotifierProvider.get();
   }

   public static void setLegacyStore(ContextService service, LegacyStorage legacyStore) {
      service.legacyStore = legacyStore;
   }

   public static void setBluetoothManager(ContextService service, BluetoothStopReceiver bluetoothReceiver) {
      service.bluetoothReceiver = bluetoothReceiver;
   }

   public static void setContextState(ContextService service, ContextRegistry contextManager) {
      service.contextManager = contextManager;
   }

   public static void setContextListener(ContextService service, ContextNotifier notifier) {
      service.notifier = notifier;
   }
}

/*
 * Fills the dependency fields of a ContextService from thirty-eight javax.inject Providers, as a
 * Dagger MembersInjector. A graph obtains one instance through create, which passes the providers
 * to the private constructor to be stored. Each later call to injectMembers asks every provider
 * for a value and writes it straight into the matching field of the given service. The four static
 * setters write single fields directly, so code that already holds a value can set that field
 * without going through a provider.
 */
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
import com.welrira.services.remote.RemoteServiceFactory;
import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.services.useractivity.ActivityBuffer.ActivityListener;
import com.welrira.services.useractivity.GpsBasedActivityRecognizer;
import com.welrira.services.useractivity.UserActivityManager;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.controller.ControllerFactory;
import com.welrira.ui.glmap.support.DialogFactory;
import com.welrira.ui.glmap.support.UiBuilder;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.connectivity.ConnectivityStatus;
import com.welrira.audio.AudioController;
import com.welrira.sensors.listener.SensorListener;
import com.welrira.bluetooth.BluetoothStopReceiver;
import com.welrira.legacy.LegacyConfig;
import com.welrira.legacy.LegacyStorage;
import com.welrira.light.LightManagerBase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps one provider per injected field, in the same order as the constructor parameters and the
 * assignments in injectMembers. Adding a dependency means changing the field list, both parameter
 * lists, the constructor body and injectMembers together. An instance holds nothing but the
 * providers, so it can inject any number of ContextService objects.
 */
public final class ContextServiceMembersInjector implements MembersInjector<ContextService> {
   /**
    * Providers are stored here and only resolved inside injectMembers. Each injection can
    * therefore receive a new or a shared instance, depending on how that provider was bound.
    */
   private Provider<GpsConfig> gpsConfigProvider;
   private Provider<CoreConfig> coreConfigProvider;
   private Provider<DayNightTimeManager> dayNightTimeManagerProvider;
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
   private Provider<ControllerFactory> controllerFactoryProvider;
   private Provider<AudioController> audioControllerProvider;
   private Provider<JobRunner> jobRunnerProvider;
   private Provider<RemoteService> remoteServiceProvider;
   private Provider<RemoteTaskScheduler> remoteTaskSchedulerProvider;
   private Provider<CustomSettingsHolder> customSettingsHolderProvider;
   private Provider<PersistentRegistry> persistentRegistryProvider;
   private Provider<LightManagerBase> lightManagerProvider;
   private Provider<RemoteServiceFactory> remoteServiceFactoryProvider;
   private Provider<LegacyConfig> legacyConfigProvider;
   private Provider<SensorListener> sensorListenerProvider;
   private Provider<DialogFactory> dialogFactoryProvider;
   private Provider<ActivityListener> activityListenerProvider;
   private Provider<UserActivityManager> userActivityManagerProvider;
   private Provider<GpsBasedActivityRecognizer> gpsBasedActivityRecognizerProvider;
   private Provider<LegacyStorage> legacyStorageProvider;
   private Provider<BluetoothStopReceiver> bluetoothStopReceiverProvider;
   private Provider<ContextRegistry> contextRegistryProvider;
   private Provider<ContextNotifier> contextNotifierProvider;

   /**
    * Private, so instances come only from create. It copies each argument into the field of the
    * same name without checking for null. A null provider therefore shows up only later, as a
    * NullPointerException when injectMembers calls get on it.
    */
   private ContextServiceMembersInjector(Provider<GpsConfig> gpsConfigProvider, Provider<CoreConfig> coreConfigProvider, Provider<DayNightTimeManager> dayNightTimeManagerProvider, Provider<NetworkStateMonitor> networkStateMonitorProvider, Provider<ServerListSource> serverListSourceProvider, Provider<DataSession> dataSessionProvider, Provider<SettingsManager> settingsManagerProvider, Provider<DefaultRegistry> defaultRegistryProvider, Provider<MapWorker> mapWorkerProvider, Provider<NearbyCarParksLoader> nearbyCarParksLoaderProvider, Provider<CredentialStore> credentialStoreProvider, Provider<EventBus> eventBusProvider, Provider<LocationService> locationServiceProvider, Provider<RouteManager> routeManagerProvider, Provider<MapManager> mapManagerProvider, Provider<DrawableFactory> drawableFactoryProvider, Provider<SessionService> sessionServiceProvider, Provider<UiBuilder> uiBuilderProvider, Provider<ConnectivityStatus> connectivityStatusProvider, Provider<ControllerFactory> controllerFactoryProvider, Provider<AudioController> audioControllerProvider, Provider<JobRunner> jobRunnerProvider, Provider<RemoteService> remoteServiceProvider, Provider<RemoteTaskScheduler> remoteTaskSchedulerProvider, Provider<CustomSettingsHolder> customSettingsHolderProvider, Provider<PersistentRegistry> persistentRegistryProvider, Provider<LightManagerBase> lightManagerProvider, Provider<RemoteServiceFactory> remoteServiceFactoryProvider, Provider<LegacyConfig> legacyConfigProvider, Provider<SensorListener> sensorListenerProvider, Provider<DialogFactory> dialogFactoryProvider, Provider<ActivityListener> activityListenerProvider, Provider<UserActivityManager> userActivityManagerProvider, Provider<GpsBasedActivityRecognizer> gpsBasedActivityRecognizerProvider, Provider<LegacyStorage> legacyStorageProvider, Provider<BluetoothStopReceiver> bluetoothStopReceiverProvider, Provider<ContextRegistry> contextRegistryProvider, Provider<ContextNotifier> contextNotifierProvider) {
      this.gpsConfigProvider = gpsConfigProvider;
      this.coreConfigProvider = coreConfigProvider;
      this.dayNightTimeManagerProvider = dayNightTimeManagerProvider;
      this.networkStateMonitorProvider = networkStateMonitorProvider;
      this.serverListSourceProvider = serverListSourceProvider;
      this.dataSessionProvider = dataSessionProvider;
      this.settingsManagerProvider = settingsManagerProvider;
      this.defaultRegistryProvider = defaultRegistryProvider;
      this.mapWorkerProvider = mapWorkerProvider;
      this.nearbyCarParksLoaderProvider = nearbyCarParksLoaderProvider;
      this.credentialStoreProvider = credentialStoreProvider;
      this.eventBusProvider = eventBusProvider;
      this.locationServiceProvider = locationServiceProvider;
      this.routeManagerProvider = routeManagerProvider;
      this.mapManagerProvider = mapManagerProvider;
      this.drawableFactoryProvider = drawableFactoryProvider;
      this.sessionServiceProvider = sessionServiceProvider;
      this.uiBuilderProvider = uiBuilderProvider;
      this.connectivityStatusProvider = connectivityStatusProvider;
      this.controllerFactoryProvider = controllerFactoryProvider;
      this.audioControllerProvider = audioControllerProvider;
      this.jobRunnerProvider = jobRunnerProvider;
      this.remoteServiceProvider = remoteServiceProvider;
      this.remoteTaskSchedulerProvider = remoteTaskSchedulerProvider;
      this.customSettingsHolderProvider = customSettingsHolderProvider;
      this.persistentRegistryProvider = persistentRegistryProvider;
      this.lightManagerProvider = lightManagerProvider;
      this.remoteServiceFactoryProvider = remoteServiceFactoryProvider;
      this.legacyConfigProvider = legacyConfigProvider;
      this.sensorListenerProvider = sensorListenerProvider;
      this.dialogFactoryProvider = dialogFactoryProvider;
      this.activityListenerProvider = activityListenerProvider;
      this.userActivityManagerProvider = userActivityManagerProvider;
      this.gpsBasedActivityRecognizerProvider = gpsBasedActivityRecognizerProvider;
      this.legacyStorageProvider = legacyStorageProvider;
      this.bluetoothStopReceiverProvider = bluetoothStopReceiverProvider;
      this.contextRegistryProvider = contextRegistryProvider;
      this.contextNotifierProvider = contextNotifierProvider;
   }

   /**
    * Static factory whose thirty-eight parameters match the constructor in order. Every parameter
    * has a distinct Provider type, so passing two of them in swapped positions fails to compile
    * rather than injecting the wrong object.
    */
   public static ContextServiceMembersInjector create(Provider<GpsConfig> gpsConfigProvider, Provider<CoreConfig> coreConfigProvider, Provider<DayNightTimeManager> dayNightTimeManagerProvider, Provider<NetworkStateMonitor> networkStateMonitorProvider, Provider<ServerListSource> serverListSourceProvider, Provider<DataSession> dataSessionProvider, Provider<SettingsManager> settingsManagerProvider, Provider<DefaultRegistry> defaultRegistryProvider, Provider<MapWorker> mapWorkerProvider, Provider<NearbyCarParksLoader> nearbyCarParksLoaderProvider, Provider<CredentialStore> credentialStoreProvider, Provider<EventBus> eventBusProvider, Provider<LocationService> locationServiceProvider, Provider<RouteManager> routeManagerProvider, Provider<MapManager> mapManagerProvider, Provider<DrawableFactory> drawableFactoryProvider, Provider<SessionService> sessionServiceProvider, Provider<UiBuilder> uiBuilderProvider, Provider<ConnectivityStatus> connectivityStatusProvider, Provider<ControllerFactory> controllerFactoryProvider, Provider<AudioController> audioControllerProvider, Provider<JobRunner> jobRunnerProvider, Provider<RemoteService> remoteServiceProvider, Provider<RemoteTaskScheduler> remoteTaskSchedulerProvider, Provider<CustomSettingsHolder> customSettingsHolderProvider, Provider<PersistentRegistry> persistentRegistryProvider, Provider<LightManagerBase> lightManagerProvider, Provider<RemoteServiceFactory> remoteServiceFactoryProvider, Provider<LegacyConfig> legacyConfigProvider, Provider<SensorListener> sensorListenerProvider, Provider<DialogFactory> dialogFactoryProvider, Provider<ActivityListener> activityListenerProvider, Provider<UserActivityManager> userActivityManagerProvider, Provider<GpsBasedActivityRecognizer> gpsBasedActivityRecognizerProvider, Provider<LegacyStorage> legacyStorageProvider, Provider<BluetoothStopReceiver> bluetoothStopReceiverProvider, Provider<ContextRegistry> contextRegistryProvider, Provider<ContextNotifier> contextNotifierProvider) {
      return new ContextServiceMembersInjector(gpsConfigProvider, coreConfigProvider, dayNightTimeManagerProvider, networkStateMonitorProvider, serverListSourceProvider, dataSessionProvider, settingsManagerProvider, defaultRegistryProvider, mapWorkerProvider, nearbyCarParksLoaderProvider, credentialStoreProvider, eventBusProvider, locationServiceProvider, routeManagerProvider, mapManagerProvider, drawableFactoryProvider, sessionServiceProvider, uiBuilderProvider, connectivityStatusProvider, controllerFactoryProvider, audioControllerProvider, jobRunnerProvider, remoteServiceProvider, remoteTaskSchedulerProvider, customSettingsHolderProvider, persistentRegistryProvider, lightManagerProvider, remoteServiceFactoryProvider, legacyConfigProvider, sensorListenerProvider, dialogFactoryProvider, activityListenerProvider, userActivityManagerProvider, gpsBasedActivityRecognizerProvider, legacyStorageProvider, bluetoothStopReceiverProvider, contextRegistryProvider, contextNotifierProvider);
   }

   /**
    * Calls get on every provider once per call, in declaration order, and assigns the result
    * directly. Nothing is checked: a provider that returns null leaves that field null. A provider
    * that throws stops injection with the earlier fields already set and the later ones untouched.
    */
   @Override
   public final void injectMembers(ContextService service) {
      // Several target fields have names that differ from the type they receive. For example,
      // serviceConfig takes the GpsConfig and coreRegistry takes the CoreConfig; the provider on
      // the right side shows what each field really holds.
      service.serviceConfig = this.gpsConfigProvider.get();
      service.coreRegistry = this.coreConfigProvider.get();
      service.dayNightManager = this.dayNightTimeManagerProvider.get();
      service.networkState = this.networkStateMonitorProvider.get();
      // coreClock receives the ServerListSource, and jobScheduler on the next line receives the
      // DataSession.
      service.coreClock = this.serverListSourceProvider.get();
      service.jobScheduler = this.dataSessionProvider.get();
      service.settingsManager = this.settingsManagerProvider.get();
      service.registry = this.defaultRegistryProvider.get();
      service.mapWorker = this.mapWorkerProvider.get();
      // coreAgent holds the NearbyCarParksLoader, and notificationHelper two lines down holds the
      // EventBus.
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
      service.audio = this.audioControllerProvider.get();
      service.jobRunner = this.jobRunnerProvider.get();
      // remoteAuth gets the RemoteService, remoteMonitor the RemoteTaskScheduler and coreTracker
      // the CustomSettingsHolder. The remoteServiceProvider field set below holds an instance
      // taken from the RemoteServiceFactory provider, not a Provider object.
      service.remoteAuth = this.remoteServiceProvider.get();
      service.remoteMonitor = this.remoteTaskSchedulerProvider.get();
      service.coreTracker = this.customSettingsHolderProvider.get();
      service.persistentRegistry = this.persistentRegistryProvider.get();
      service.brightnessController = this.lightManagerProvider.get();
      service.remoteServiceProvider = this.remoteServiceFactoryProvider.get();
      service.legacyConfig = this.legacyConfigProvider.get();
      // analyticsTracker is filled from the SensorListener provider, and brightnessController,
      // three lines up, from the LightManagerBase provider.
      service.analyticsTracker = this.sensorListenerProvider.get();
      service.dialogProvider = this.dialogFactoryProvider.get();
      service.activityListener = this.activityListenerProvider.get();
      service.activityMonitor = this.userActivityManagerProvider.get();
      service.gpsActivityRecognizer = this.gpsBasedActivityRecognizerProvider.get();
      service.legacyStore = this.legacyStorageProvider.get();
      service.bluetoothReceiver = this.bluetoothStopReceiverProvider.get();
      // contextManager is the ContextRegistry on which MarketPurchaseHandler calls invalidate
      // after purchase jobs; notifier receives the ContextNotifier. These last four fields can
      // also be set through the static setters below.
      service.contextManager = this.contextRegistryProvider.get();
      service.notifier = this.contextNotifierProvider.get();
   }

   /**
    * Writes only legacyStore and involves no provider. A later injectMembers call overwrites it
    * with the provider's value, so call this after injection if the given instance must stay.
    */
   public static void setLegacyStore(ContextService service, LegacyStorage legacyStore) {
      service.legacyStore = legacyStore;
   }

   /**
    * Sets bluetoothReceiver to the given BluetoothStopReceiver. As with the other setters, a later
    * injectMembers call replaces the value.
    */
   public static void setBluetoothManager(ContextService service, BluetoothStopReceiver bluetoothReceiver) {
      service.bluetoothReceiver = bluetoothReceiver;
   }

   /**
    * Sets contextManager, the registry whose invalidate is called after purchase job outcomes.
    * Passing a NullContextProvider makes those calls do nothing.
    */
   public static void setContextState(ContextService service, ContextRegistry contextManager) {
      service.contextManager = contextManager;
   }

   /**
    * Sets notifier. It accepts null without a check, which leaves the service with no
    * ContextNotifier.
    */
   public static void setContextListener(ContextService service, ContextNotifier notifier) {
      service.notifier = notifier;
   }
}

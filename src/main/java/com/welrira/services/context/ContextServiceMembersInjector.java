package com.welrira.services.context;

import com.welrira.audio.AudioController;
import com.welrira.events.EventBus;
import com.welrira.services.core.CoreConfig;
import com.welrira.services.core.DayNightTimeManager;
import com.welrira.services.core.CredentialStore;
import com.welrira.services.core.CustomSettingsHolder;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.SessionService;
import com.welrira.services.core.servers.ServerListSource;
import com.welrira.services.gps.LocationService;
import com.welrira.services.map.MapManager;
import com.welrira.services.remote.RemoteService;
import com.welrira.services.remote.RemoteTaskScheduler;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.ui.DrawableFactory;
import com.welrira.ui.utils.jobs.JobRunner;
import com.welrira.utils.connectivity.ConnectivityStatus;
import com.welrira.bluetooth.BluetoothStopReceiver;
import com.welrira.legacy.LegacyStorage;
import com.welrira.light.LightManagerBase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContextServiceMembersInjector implements MembersInjector<ContextService> {
   private final Provider<CoreConfig> coreConfigProvider;
   private final Provider<DayNightTimeManager> coreServiceProvider;
   private final Provider<NetworkStateMonitor> networkStateMonitorProvider;
   private final Provider<ServerListSource> serverListSourceProvider;
   private final Provider<DefaultRegistry> defaultRegistryProvider;
   private final Provider<CredentialStore> credentialStoreProvider;
   private final Provider<EventBus> eventBusProvider;
   private final Provider<LocationService> locationServiceProvider;
   private final Provider<MapManager> mapManagerProvider;
   private final Provider<DrawableFactory> drawableFactoryProvider;
   private final Provider<SessionService> sessionServiceProvider;
   private final Provider<ConnectivityStatus> connectivityStatusProvider;
   private final Provider<JobRunner> jobRunnerProvider;
   private final Provider<RemoteService> remoteServiceProvider;
   private final Provider<RemoteTaskScheduler> remoteTaskSchedulerProvider;
   private final Provider<CustomSettingsHolder> customSettingsHolderProvider;
   private final Provider<PersistentRegistry> persistentRegistryProvider;
   private final Provider<LightManagerBase> lightManagerProvider;
   private final Provider<LegacyStorage> legacyStorageProvider;
   private final Provider<BluetoothStopReceiver> bluetoothStopReceiverProvider;
   private final Provider<ContextRegistry> contextRegistryProvider;
   private final Provider<ContextNotifier> contextNotifierProvider;
   private final Provider<AudioController> audioControllerProvider;

   private ContextServiceMembersInjector(Provider<CoreConfig> coreConfigProvider, Provider<DayNightTimeManager> coreServiceProvider, Provider<NetworkStateMonitor> networkStateMonitorProvider, Provider<ServerListSource> serverListSourceProvider, Provider<DefaultRegistry> defaultRegistryProvider, Provider<CredentialStore> credentialStoreProvider, Provider<EventBus> eventBusProvider, Provider<LocationService> locationServiceProvider, Provider<MapManager> mapManagerProvider, Provider<DrawableFactory> drawableFactoryProvider, Provider<SessionService> sessionServiceProvider, Provider<ConnectivityStatus> connectivityStatusProvider, Provider<JobRunner> jobRunnerProvider, Provider<RemoteService> remoteServiceProvider, Provider<RemoteTaskScheduler> remoteTaskSchedulerProvider, Provider<CustomSettingsHolder> customSettingsHolderProvider, Provider<PersistentRegistry> persistentRegistryProvider, Provider<LightManagerBase> lightManagerProvider, Provider<LegacyStorage> legacyStorageProvider, Provider<BluetoothStopReceiver> bluetoothStopReceiverProvider, Provider<ContextRegistry> contextRegistryProvider, Provider<ContextNotifier> contextNotifierProvider, Provider<AudioController> audioControllerProvider) {
      this.coreConfigProvider = coreConfigProvider;
      this.coreServiceProvider = coreServiceProvider;
      this.networkStateMonitorProvider = networkStateMonitorProvider;
      this.serverListSourceProvider = serverListSourceProvider;
      this.defaultRegistryProvider = defaultRegistryProvider;
      this.credentialStoreProvider = credentialStoreProvider;
      this.eventBusProvider = eventBusProvider;
      this.locationServiceProvider = locationServiceProvider;
      this.mapManagerProvider = mapManagerProvider;
      this.drawableFactoryProvider = drawableFactoryProvider;
      this.sessionServiceProvider = sessionServiceProvider;
      this.connectivityStatusProvider = connectivityStatusProvider;
      this.jobRunnerProvider = jobRunnerProvider;
      this.remoteServiceProvider = remoteServiceProvider;
      this.remoteTaskSchedulerProvider = remoteTaskSchedulerProvider;
      this.customSettingsHolderProvider = customSettingsHolderProvider;
      this.persistentRegistryProvider = persistentRegistryProvider;
      this.lightManagerProvider = lightManagerProvider;
      this.legacyStorageProvider = legacyStorageProvider;
      this.bluetoothStopReceiverProvider = bluetoothStopReceiverProvider;
      this.contextRegistryProvider = contextRegistryProvider;
      this.contextNotifierProvider = contextNotifierProvider;
      this.audioControllerProvider = audioControllerProvider;
   }

   public static ContextServiceMembersInjector create(Provider<CoreConfig> coreConfigProvider, Provider<DayNightTimeManager> coreServiceProvider, Provider<NetworkStateMonitor> networkStateMonitorProvider, Provider<ServerListSource> serverListSourceProvider, Provider<DefaultRegistry> defaultRegistryProvider, Provider<CredentialStore> credentialStoreProvider, Provider<EventBus> eventBusProvider, Provider<LocationService> locationServiceProvider, Provider<MapManager> mapManagerProvider, Provider<DrawableFactory> drawableFactoryProvider, Provider<SessionService> sessionServiceProvider, Provider<ConnectivityStatus> connectivityStatusProvider, Provider<JobRunner> jobRunnerProvider, Provider<RemoteService> remoteServiceProvider, Provider<RemoteTaskScheduler> remoteTaskSchedulerProvider, Provider<CustomSettingsHolder> customSettingsHolderProvider, Provider<PersistentRegistry> persistentRegistryProvider, Provider<LightManagerBase> lightManagerProvider, Provider<LegacyStorage> legacyStorageProvider, Provider<BluetoothStopReceiver> bluetoothStopReceiverProvider, Provider<ContextRegistry> contextRegistryProvider, Provider<ContextNotifier> contextNotifierProvider, Provider<AudioController> audioControllerProvider) {
      return new ContextServiceMembersInjector(coreConfigProvider, coreServiceProvider, networkStateMonitorProvider, serverListSourceProvider, defaultRegistryProvider, credentialStoreProvider, eventBusProvider, locationServiceProvider, mapManagerProvider, drawableFactoryProvider, sessionServiceProvider, connectivityStatusProvider, jobRunnerProvider, remoteServiceProvider, remoteTaskSchedulerProvider, customSettingsHolderProvider, persistentRegistryProvider, lightManagerProvider, legacyStorageProvider, bluetoothStopReceiverProvider, contextRegistryProvider, contextNotifierProvider, audioControllerProvider);
   }

   @Override
   public final void injectMembers(ContextService service) {
      service.coreRegistry = this.coreConfigProvider.get();
      service.coreSession = this.coreServiceProvider.get();
      service.networkState = this.networkStateMonitorProvider.get();
      service.coreClock = this.serverListSourceProvider.get();
      service.registry = this.defaultRegistryProvider.get();
      service.credentialStore = this.credentialStoreProvider.get();
      service.notificationHelper = this.eventBusProvider.get();
      service.locationProvider = this.locationServiceProvider.get();
      service.mapManager = this.mapManagerProvider.get();
      service.drawableFactory = this.drawableFactoryProvider.get();
      service.session = this.sessionServiceProvider.get();
      service.connectivityStatus = this.connectivityStatusProvider.get();
      service.jobRunner = this.jobRunnerProvider.get();
      service.remoteAuth = this.remoteServiceProvider.get();
      service.remoteMonitor = this.remoteTaskSchedulerProvider.get();
      service.coreTracker = this.customSettingsHolderProvider.get();
      service.persistentRegistry = this.persistentRegistryProvider.get();
      service.brightnessController = this.lightManagerProvider.get();
      service.legacyStore = this.legacyStorageProvider.get();
      service.bluetoothReceiver = this.bluetoothStopReceiverProvider.get();
      service.contextManager = this.contextRegistryProvider.get();
      service.notifier = this.contextNotifierProvider.get();
      service.audio = this.audioControllerProvider.get();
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

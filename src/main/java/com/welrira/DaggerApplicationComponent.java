package com.welrira;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.welrira.lifecycle.tracking.api.ConnectionGate;
import com.welrira.services.context.ContextNotifier;
import com.welrira.services.context.ContextRegistry;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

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
        DoubleCheck.provider(ContextServiceFactory.create(appModule, settingsRegistryProvider));
    this.contextNotifierProvider =
        DoubleCheck.provider(
            AppModuleProvideServiceContextFactory.create(
                appModule, contextProvider, contextRegistryProvider));
    this.connectionGateProvider =
        DoubleCheck.provider(AppModuleConnectionGateFactory.create(appModule));
  }

  /**
   * Activities that call AndroidInjection.inject, keyed by class. AndroidInjection throws for an
   * activity missing here.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getActivityInjectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    // MainMenuActivity (contextRegistry <- contextRegistryProvider), ServiceCodeActivity
    // (ServiceCodeActivityInjector.injectService <- contextRegistryProvider) and MapViewActivity
    // (injectedCleaner, no factory yet) go here once they are in the build.
    return map;
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getServiceInjectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    // ContextService (its own 4 fields through ContextServiceMembersInjector plus the fields of
    // CoreServiceContext) goes here once it is in the build.
    return map;
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getReceiverInjectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
    // BluetoothAutostartReceiver (BluetoothAutostartReceiverMembersInjector.setSettings,
    // setSecondarySettings, setDeviceStore <- BluetoothDeviceFactory, setStateProvider <-
    // BluetoothAdapterFactory) goes here once it is in the build.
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

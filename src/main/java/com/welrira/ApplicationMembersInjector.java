/*
 * Copies six dependencies into Application's non-private fields. injectMembers asks each provider
 * for one value and assigns it, in this order: activity, service and receiver injectors, then the
 * context notifier, the default registry and the persistent registry. The static inject methods
 * each set a single field from a value the caller already holds, without going through the
 * providers.
 */
package com.welrira;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;

import com.welrira.services.context.ContextNotifier;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ApplicationMembersInjector implements MembersInjector<Application> {
  /**
   * The provider fields are set only in the constructor; whether a provider's get() returns a
   * fresh or a shared instance depends on that provider.
   */
  private Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;

  private Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;

  private Provider<DispatchingAndroidInjector<BroadcastReceiver>> receiverInjectorProvider;

  private Provider<ContextNotifier> contextManagerProvider;

  private Provider<DefaultRegistry> settingsRegistryProvider;

  private Provider<PersistentRegistry> persistentSettingsProvider;

  public ApplicationMembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider,
      Provider<DispatchingAndroidInjector<BroadcastReceiver>> receiverInjectorProvider,
      Provider<ContextNotifier> contextManagerProvider,
      Provider<DefaultRegistry> settingsRegistryProvider,
      Provider<PersistentRegistry> persistentSettingsProvider) {
    this.activityInjectorProvider = activityInjectorProvider;
    this.serviceInjectorProvider = serviceInjectorProvider;
    this.receiverInjectorProvider = receiverInjectorProvider;
    this.contextManagerProvider = contextManagerProvider;
    this.settingsRegistryProvider = settingsRegistryProvider;
    this.persistentSettingsProvider = persistentSettingsProvider;
  }

  /**
   * Providers are called one after another with no rollback, so if a get() throws, the fields
   * assigned before it keep their new values and the rest keep their old ones. Calling
   * injectMembers again replaces every field.
   */
  @Override
  public void injectMembers(Application instance) {
    instance.activityInjector = activityInjectorProvider.get();

    instance.serviceInjector = serviceInjectorProvider.get();

    instance.broadcastReceiverInjector = receiverInjectorProvider.get();

    instance.contextManager = contextManagerProvider.get();

    instance.settingsRegistry = settingsRegistryProvider.get();

    instance.persistentSettings = persistentSettingsProvider.get();
  }

  /**
   * Sets the field with no null check; these helpers let a caller inject one field at a time
   * without any provider.
   */
  public static void injectActivityInjector(
      Application instance, DispatchingAndroidInjector<Activity> activityInjector) {  
    instance.activityInjector = activityInjector;
  }

  public static void injectServiceInjector(
      Application instance, DispatchingAndroidInjector<Service> serviceInjector) {  
    instance.serviceInjector = serviceInjector;
  }

  /**
   * Writes broadcastReceiverInjector even though its parameter and provider are named
   * receiverInjector.
   */
  public static void injectReceiverInjector(
      Application instance,
      DispatchingAndroidInjector<BroadcastReceiver> receiverInjector) {  
    instance.broadcastReceiverInjector = receiverInjector;
  }

  public static void injectContextManager(
      Application instance, ContextNotifier contextManager) {  
    instance.contextManager = contextManager;
  }

  public static void injectSettingsRegistry(
      Application instance, DefaultRegistry settingsRegistry) {  
    instance.settingsRegistry = settingsRegistry;
  }

  public static void injectPersistentSettings(
      Application instance, PersistentRegistry persistentSettings) {  
    instance.persistentSettings = persistentSettings;
  }
}

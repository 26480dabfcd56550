/*
 * Dagger members injector for ServiceCodeActivity: it sets the activity's serviceRegistry field
 * from a ContextRegistry provider, and a static helper assigns a given registry directly.
 */
package com.welrira.ui.activity.menus.settings;

import dagger.MembersInjector;

import com.welrira.services.context.ContextRegistry;

import javax.inject.Provider;

public final class ServiceCodeActivityInjector implements MembersInjector<ServiceCodeActivity> {
    private Provider<ContextRegistry> provider;

    public ServiceCodeActivityInjector(Provider<ContextRegistry> provider) {
        this.provider = provider;
    }

    @Override
    public final void injectMembers(ServiceCodeActivity instance) {
        // Calls provider.get() on each injection; whether that yields a fresh registry depends on
        // the provider's scope.
        instance.serviceRegistry = provider.get();
    }

    public static void injectService(ServiceCodeActivity activity, ContextRegistry registry) {
        activity.serviceRegistry = registry;
    }
}

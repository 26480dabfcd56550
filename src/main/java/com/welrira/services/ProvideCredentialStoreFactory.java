/*
 * Supplies a CredentialStore through Dagger's Factory interface, built from the Context the stored
 * provider returns when get() runs. The private constructor leaves the static create() as the only
 * way to build the factory.
 */
package com.welrira.services;

import android.content.Context;

import com.welrira.AppFeatures;
import com.welrira.services.context.ContextCredentialStore;
import com.welrira.services.core.CredentialStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the CredentialStore as either ContextCredentialStore or the plain CredentialStore,
 * chosen by AppFeatures.useContextCredentials.
 */
public final class ProvideCredentialStoreFactory implements Factory<CredentialStore> {
    private final ServicesModule module;
    private final Provider<Context> contextProvider;

    private ProvideCredentialStoreFactory(ServicesModule ServicesModule, Provider<Context> provider) {
        this.module = ServicesModule;
        this.contextProvider = provider;
    }

    public static ProvideCredentialStoreFactory create(ServicesModule ServicesModule, Provider<Context> provider) {
        return new ProvideCredentialStoreFactory(ServicesModule, provider);
    }

    @Override
    public final CredentialStore get() {
        Context context = this.contextProvider.get();
        // The Context is fetched once, before the flag is tested, so both branches receive the
        // same object. Whichever store is built is returned typed as CredentialStore, and
        // checkNotNull passes it through unchanged because a constructor call is never null.
        return (CredentialStore) Preconditions.checkNotNull(AppFeatures.useContextCredentials
            ? new ContextCredentialStore(context) : new CredentialStore(context),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}

/*
 * Supplies SessionHolder as a new DefaultSessionHolder with no dependencies.
 * NavigationSessionFactory takes a provider of this type.
 */
package com.welrira.services;

import com.welrira.map.DefaultSessionHolder;
import com.welrira.map.control.SessionHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionHolderFactory implements Factory {
    private final ServicesModule module;

    private SessionHolderFactory(ServicesModule module) {
        this.module = module;
    }

    public static SessionHolderFactory create(ServicesModule module) {
        return new SessionHolderFactory(module);
    }

    /**
     * Each call constructs a separate holder, and this factory shares none between callers.
     */
    @Override public final Object get() {
        return (SessionHolder) Preconditions.checkNotNull(
                new DefaultSessionHolder(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}

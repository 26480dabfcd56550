/*
 * Supplies SessionState as a new DefaultSessionState. ActivityDetectorFactory queries a provider
 * of this type but does not pass the result on.
 */
package com.welrira.services;

import com.welrira.map.DefaultSessionState;
import com.welrira.map.control.SessionState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionStateFactory implements Factory {
    private final ServicesModule module;

    private SessionStateFactory(ServicesModule module) {
        this.module = module;
    }

    public static SessionStateFactory create(ServicesModule module) {
        return new SessionStateFactory(module);
    }

    /**
     * This get() has no providers to resolve, and each call returns a new state object.
     */
    @Override public final Object get() {
        return (SessionState) Preconditions.checkNotNull(
                new DefaultSessionState(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}

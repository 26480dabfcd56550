/*
 * Creates a fresh CompactMapCache with its no-argument constructor on every get() call, with no
 * dependencies and nothing kept between calls.
 */
package com.welrira.services;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideCompactMapCacheFactory implements Factory<CompactMapCache> {
    private final ServicesModule module;

    private ProvideCompactMapCacheFactory(ServicesModule module) {
        this.module = module;
    }

    /**
     * The null check cannot fail, because a constructor expression never yields null.
     */
    @Override
    public CompactMapCache get() {
        return Preconditions.checkNotNull(
                new CompactMapCache(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ProvideCompactMapCacheFactory create(ServicesModule module) {
        return new ProvideCompactMapCacheFactory(module);
    }
}

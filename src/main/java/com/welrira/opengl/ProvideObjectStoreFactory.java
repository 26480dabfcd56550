/*
 * Dagger factory singleton whose get returns a new ObjectStore on every call; INSTANCE itself
 * holds no state.
 */
package com.welrira.opengl;

import dagger.internal.Factory;

public final class ProvideObjectStoreFactory implements Factory {

    private static final ProvideObjectStoreFactory INSTANCE = new ProvideObjectStoreFactory();

    public static ProvideObjectStoreFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        return new ObjectStore();
    }
}

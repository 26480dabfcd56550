package com.welrira.opengl;

import dagger.internal.Factory;

/**
 * One shared instance; every get returns a new ObjectStore.
 */
public final class ObjectFactory implements Factory {

    private static final ObjectFactory INSTANCE = new ObjectFactory();

    public static ObjectFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        return new ObjectStore();
    }
}

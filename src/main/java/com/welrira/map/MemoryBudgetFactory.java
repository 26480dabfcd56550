/*
 * Injection factory that builds a fresh MemoryBudget from the current Context on every get(); the
 * constructor is private, so instances come only from create.
 */
package com.welrira.map;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MemoryBudgetFactory implements Factory {
    private final Provider<Context> contextProvider;

    private MemoryBudgetFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        return new MemoryBudget(this.contextProvider.get());
    }

    public static MemoryBudgetFactory create(Provider<Context> contextProvider) {
        return new MemoryBudgetFactory(contextProvider);
    }
}

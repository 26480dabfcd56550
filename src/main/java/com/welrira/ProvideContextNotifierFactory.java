/*
 * Builds a ContextNotifier from a Context and a ContextRegistry, constructing it directly rather
 * than through an AppModule method. Each get() resolves both providers again and returns a new
 * notifier, so any sharing depends on how the providers are scoped.
 */
package com.welrira;

import android.content.Context;

import com.welrira.services.context.ContextNotifier;
import com.welrira.services.context.ContextRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideContextNotifierFactory implements Factory<ContextNotifier> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ContextRegistry> serviceProvider;

  private ProvideContextNotifierFactory(AppModule module,
      Provider<Context> contextProvider,
      Provider<ContextRegistry> serviceProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ContextNotifier get() {  
    // The context is resolved before the registry; if the context provider throws, the registry
    // provider is never asked.
    Context context = contextProvider.get();
    ContextRegistry registry = serviceProvider.get();
    return Preconditions.checkNotNull(
        new ContextNotifier(context, registry),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvideContextNotifierFactory create(AppModule module,
      Provider<Context> contextProvider,
      Provider<ContextRegistry> serviceProvider) {  
    return new ProvideContextNotifierFactory(module, contextProvider, serviceProvider);
  }
}

/*
 * Provides a DownloadPercentModel through Dagger's Factory interface by calling its no-argument
 * constructor on every get(), so the factory needs no providers.
 */
package com.welrira.services;

import com.welrira.ui.model.DownloadPercentModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideDownloadPercentModelFactory implements Factory<DownloadPercentModel> {
    private final ServicesModule module;

    private ProvideDownloadPercentModelFactory(ServicesModule ServicesModule) {
        this.module = ServicesModule;
    }

    public static ProvideDownloadPercentModelFactory create(ServicesModule ServicesModule) {
        return new ProvideDownloadPercentModelFactory(ServicesModule);
    }

    @Override
    public final DownloadPercentModel get() {
        // checkNotNull cannot fail here, because a constructor call never yields null.
        return (DownloadPercentModel) Preconditions.checkNotNull(new DownloadPercentModel(),
            "Cannot return null from a non-@Nullable @Provides method");
    }
}

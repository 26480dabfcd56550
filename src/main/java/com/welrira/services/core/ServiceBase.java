package com.welrira.services.core;

import com.welrira.model.storage.TypedBundle;

/**
 * Base of the persisted services that SettingsManager owns (favourites, history, categories,
 * voice data, ...). Each change is saved by handing the service's storage to its context, which
 * writes it under the service's ManagerBinding key.
 */
public abstract class ServiceBase {

    /**
     * Saves a service's storage; SettingsManager does it on its executor.
     */
    public interface ServiceContext {
        void startManager(ServiceBase manager, TypedBundle.BundleProvider provider);
    }

    private final ServiceContext serviceContext;

    protected ServiceBase(ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }

    /**
     * The bundle provider that is saved for this service.
     */
    protected abstract TypedBundle.BundleProvider getStorage();

    /**
     * Called after each change of the stored data; the storage is saved in the background.
     */
    protected final void notifyChanged() {
        serviceContext.startManager(this, getStorage());
    }
}

package com.welrira.services.core;

import com.welrira.model.storage.TypedBundle;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.LogCategory;

/**
 * Saves one service's storage under its binding; SettingsManager runs it on its executor.
 */
final class StartManagerTask implements Runnable {
    private final SettingsManager manager;
    private final ManagerBinding binding;
    private final TypedBundle.BundleProvider provider;

    StartManagerTask(SettingsManager manager, ManagerBinding binding, TypedBundle.BundleProvider provider) {
        this.manager = manager;
        this.binding = binding;
        this.provider = provider;
    }

    @Override
    public final void run() {
        if (!manager.storageProvider.saveStorage(manager.context, binding, provider)) {
            ClientEventLogger.getInstance().log(LogCategory.SYSTEM, "SettingsManager", "Saving %s failed", binding.key);
        }
    }
}

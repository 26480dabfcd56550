package com.welrira.ui.activity.core;

/**
 * The activity that tells its ServiceBindingListeners about the service bind.
 */
public interface ServiceBindingHost {
    void unregister(ServiceBindingListener listener);
}

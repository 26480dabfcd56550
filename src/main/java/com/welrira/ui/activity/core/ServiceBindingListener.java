package com.welrira.ui.activity.core;

/**
 * A fragment that needs the bound context service. CoreActivity registers it when it is attached
 * and calls onServiceBound after each bind.
 */
public interface ServiceBindingListener {
    void setHost(ServiceBindingHost host);

    void onServiceBound();
}

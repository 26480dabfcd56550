package com.welrira.services.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Binds to a CoreServiceContext service and reports it through onServiceReady once it is
 * initialized. On connection the subclass turns the binder into the service with toService. If the
 * service is not destroyed and shouldConnect allows it, an initialized service is reported at
 * once. Otherwise initialize is called and this object registers as a local receiver for
 * SERVICE_INITIALIZED; onReceive then unregisters it and reports the service. unbind also drops a
 * pending registration.
 */
public abstract class ServiceConnector<T extends CoreServiceContext>
        extends BroadcastReceiver implements ServiceConnection {

    private final Class<T> serviceClass;

    /**
     * True while this object is registered for the initialization broadcast; it says nothing about
     * the service binding itself.
     */
    private boolean bound;

    /**
     * Set on connection and cleared on disconnection; getService also checks isRunning before
     * handing it out.
     */
    private T service;

    public ServiceConnector(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    protected static Intent createBindIntent(Context context,
                                             Class<? extends CoreServiceContext> serviceClass, Intent activityIntent) {
        // The activity intent travels in the extra "param.activity_intent", which
        // extractActivityIntent reads back.
        return new Intent(context, serviceClass)
                .putExtra("param.activity_intent", activityIntent);
    }

    public static Intent extractActivityIntent(Intent intent) {
        return (Intent) intent.getParcelableExtra("param.activity_intent");
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        this.service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {

        this.service = this.toService(binder);

        // A null or destroyed service, or a false shouldConnect, ends the callback without
        // reporting anything.
        if (this.service != null && !this.service.destroyed && shouldConnect()) {
            if (this.service.initialized) {
                this.onServiceReady(this.service);
                return;
            }
            this.service.initialize();

            T service = this.service;
            // wait for the initialization broadcast before reporting the service as ready
            if (!bound) {
                // The service itself serves as the context for the local broadcast manager.
                LocalBroadcastManager.getInstance(service).registerReceiver(this, IntentAction.SERVICE_INITIALIZED.createFilter());
                bound = true;
                return;
            }
            getClass().getSimpleName();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        unregister(context);
        // The stored service field is reported, so a disconnect between registration and broadcast
        // hands null to onServiceReady.
        this.onServiceReady(this.service);
    }

    private void unregister(Context context) {
        if (bound) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            this.bound = false;
        }
    }

    public final void bind(Context context) {
        // BIND_AUTO_CREATE creates the service if it is not running; no activity intent is
        // attached.
        context.bindService(createBindIntent(context, serviceClass, null), this, Context.BIND_AUTO_CREATE);
    }

    public final void unbind(Context context) {
        this.unregister(context);
        context.unbindService(this);
    }

    public final T getService() {
        T service = this.service;
        // Returns null both before connection and when the connected service reports it is not
        // running.
        return service != null && service.isRunning() ? service : null;
    }

    public abstract T toService(IBinder service);

    public abstract void onServiceReady(T service);

    /**
     * Subclasses can return false to keep the service from being initialized and reported.
     */
    public boolean shouldConnect() {
        return true;
    }
}

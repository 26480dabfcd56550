// Stand-in for Google Play services' GoogleApiClient (not served by any registry here): Play
// services are missing on this device, so connect() never connects; it reports SERVICE_MISSING to
// the connection-failed listeners later on the calling thread's looper (the main looper when the
// thread has none), as the real client reports asynchronously.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        /** Any API fails alike here, so which ones were asked for is not kept. */
        public Builder addApi(Api api) {
            return this;
        }

        /** The client never connects, so these callbacks are never called and not kept. */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(failedListeners);
        }
    }

    private final List<OnConnectionFailedListener> failedListeners;
    /** Counts connect() calls, so that a report posted before a disconnect() is dropped. */
    private int attempt;

    private GoogleApiClient(List<OnConnectionFailedListener> failedListeners) {
        this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
    }

    public synchronized void connect() {
        final int thisAttempt = ++attempt;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                List<OnConnectionFailedListener> listeners;
                synchronized (GoogleApiClient.this) {
                    if (thisAttempt != attempt) {
                        return;
                    }
                    listeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
                }
                ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
                for (OnConnectionFailedListener listener : listeners) {
                    listener.onConnectionFailed(result);
                }
            }
        });
    }

    public synchronized void disconnect() {
        attempt++;
    }

    public boolean isConnected() {
        return false;
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
    }

    public synchronized void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }
}

// Stand-in for Google Play services' GoogleCloudMessaging (not served by any registry here):
// there is no GCM service on this device, so registering and unregistering fail with the
// IOException("SERVICE_NOT_AVAILABLE") that callers catch.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public final class GoogleCloudMessaging {

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    public void unregister() throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}

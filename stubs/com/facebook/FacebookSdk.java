// Stand-in for the Facebook SDK's FacebookSdk (not served by any registry here): set-up calls
// are accepted and change nothing, since this build has no Facebook connection.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void clearLoggingBehaviors() {
    }
}

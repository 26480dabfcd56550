// Stand-in for Google Analytics' Tracker (not served by any registry here): hits are accepted and
// dropped, since this build sends no analytics.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
    }
}

// Stand-in for Google Analytics' Logger (not served by any registry here): the analytics stand-in
// logs nothing, so the level is accepted and has no effect.
package com.google.android.gms.analytics;

public final class Logger {

    Logger() {
    }

    public void setLogLevel(int level) {
    }
}

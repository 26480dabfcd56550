package com.welrira.services.core.logs;

import android.app.Application;
import android.content.Context;

import com.welrira.configuration.BuildServerConfiguration;

/**
 * The logger of a test's application. The app's Application initializes it in its constructor,
 * so when the manifest names that class, Robolectric's application already has it (a second init
 * for the same context throws). A plain Application gets it here, the way the app's constructor
 * would.
 */
public final class TestLogging {

    private TestLogging() {
    }

    public static void initFor(Context app) {
        if (app.getClass() == Application.class) {
            ClientEventLogger.init(app, new BuildServerConfiguration());
        }
    }
}

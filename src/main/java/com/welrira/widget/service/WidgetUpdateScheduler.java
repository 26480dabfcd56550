/*
 * Base for the SDK-specific widget refresh schedulers. setContext must be called before
 * scheduleUpdates or runImmediately, which read the shared context.
 */
package com.welrira.widget.service;

import android.content.Context;

public abstract class WidgetUpdateScheduler {

    protected Context context;

    public final void setContext(final Context context) {
        this.context = context;
    }

    public abstract void scheduleUpdates();

    public abstract void runImmediately();
}

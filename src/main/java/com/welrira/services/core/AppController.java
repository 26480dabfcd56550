package com.welrira.services.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * What the screens ask of the running app as a whole: a toast from any thread, and the note that
 * the user closed the app (so that its stop is not taken for a crash or a kill by the system).
 */
public final class AppController {
    private final Context context;
    private final Handler handler;
    private volatile boolean closedByUser;

    public AppController(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void setClosedByUser(boolean closedByUser) {
        this.closedByUser = closedByUser;
    }

    /**
     * Shown on the main thread, whichever thread asks.
     */
    public final void showToast(final int messageId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
            }
        });
    }
}

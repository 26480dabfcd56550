package com.welrira.ui.activity.menus;

/**
 * Ends the "press back again to exit" window of the main menu: once the toast's time is over, the
 * next back shows the toast again instead of closing the app.
 */
final class ExitToastReset implements Runnable {
    private final MainMenuActivity activity;

    ExitToastReset(final MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.exitToast = null;
        activity.exitRequested = false;
    }
}

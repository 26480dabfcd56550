/*
 * Runnable that carries one text string for a DebugTextTask and, when run, passes it with the
 * task's activity to SettingsDebugActivity.showDebugText.
 */
package com.welrira.ui.activity.menus.settings.debug;

final class DebugTaskRunnable implements Runnable {
    private final SettingsDebugActivity.DebugTextTask task;
    private final String text;

    DebugTaskRunnable(SettingsDebugActivity.DebugTextTask task, String text) {
        this.task = task;
        this.text = text;
    }

    @Override
    public final void run() {
        SettingsDebugActivity.showDebugText(task.activity, text);
    }
}

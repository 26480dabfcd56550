package com.welrira.ui.controller;

/**
 * Run once the waypoint editor has opened: moves the focus on to the next waypoint field that
 * still needs a place.
 */
public final class RouteEditorRunnable implements Runnable {

    private final PlannerHintsController editor;

    public RouteEditorRunnable(PlannerHintsController editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.focusNext(true);
    }
}

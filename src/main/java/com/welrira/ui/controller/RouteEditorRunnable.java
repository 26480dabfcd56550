package com.welrira.ui.controller;

/**
 * Run once the waypoint editor has opened ("Add stop"): gives the plan a new, empty stop after the
 * last one, whose field the editor shows, and moves the focus on to the next waypoint field that
 * still needs a place.
 */
public final class RouteEditorRunnable implements Runnable {

    private final PlannerHintsController editor;

    public RouteEditorRunnable(PlannerHintsController editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.planner.setWaypoint(editor.planner.getWaypoints().size(), null, true, null);
        editor.focusNext(true);
    }
}

package com.welrira.ui.controller;

/**
 * An entry of a MenuBar group: tapping it either shows another group of the bar (its target
 * group) or hands its action id to the bar's ActionExecutor. 0 means "none" for both.
 */
public interface MenuBarItem {

    int getTargetGroupID();

    int getActionID();

    /**
     * A child of a MenuBar that holds items; its id is what the items' target ids name.
     */
    interface Group {
        int getGroupID();
    }

    /**
     * Runs the action of a tapped item (usually the screen that shows the bar).
     */
    interface ActionExecutor {
        void handleMenuAction(int actionId);
    }
}

/*
 * Callbacks for a navigation event carrying a count, flag, text and id, and for warning entries
 * being updated or named.
 */
package com.welrira.ui.controller;

import com.welrira.ui.model.WarningEntry;

public interface NaviEventListener {
    void onEvent(int pinnedPOIs, Boolean aBoolean, String text, long poiId);

    void onModelUpdated(WarningEntry warningEntry);

    void onModelNamed(WarningEntry warningEntry, String name);
}

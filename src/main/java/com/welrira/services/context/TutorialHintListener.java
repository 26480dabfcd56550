package com.welrira.services.context;

import android.view.View;

import com.welrira.ui.utils.IPointListItem;

/**
 * Dismiss action of the tutorial hint row: drops the hint from the points list.
 */
final class TutorialHintListener implements Runnable {
    private final ContextService.ContextListAdapter adapter;
    private final View view;
    private final IPointListItem item;

    TutorialHintListener(ContextService.ContextListAdapter adapter, View view, IPointListItem item) {
        this.adapter = adapter;
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        adapter.removeItem(view, item);
    }
}

package com.welrira.ui.event;

import com.welrira.ui.model.ObservableModel;

/**
 * Told by an ObservableModel each time its values change.
 */
public interface ModelChangeListener {
    void onModelChanged(ObservableModel model);
}

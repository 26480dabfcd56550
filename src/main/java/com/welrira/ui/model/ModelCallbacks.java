package com.welrira.ui.model;

/**
 * The screen that owns the binders: told, on the binder's handler thread, that a binder's model
 * changed, so that it can update the binding it holds for that binder.
 */
public interface ModelCallbacks {
    void onModelChanged(ModelBinder<?> binder);
}

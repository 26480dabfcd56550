package com.welrira.ui.model;

import android.os.Handler;

/**
 * A binder of the map screen whose binding works on the activity itself (dialogs, intents) rather
 * than on a view of its layout.
 */
public abstract class ActivityModelBinder<T extends ObservableModel> extends ModelBinder<T> {
    public ActivityModelBinder(Handler handler, ModelCallbacks callbacks, T model) {
        super(handler, callbacks, model);
    }

    @Override
    public BinderType getBinderType() {
        return BinderType.MAP;
    }
}

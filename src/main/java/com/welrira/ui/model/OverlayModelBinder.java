package com.welrira.ui.model;

import android.os.Handler;
import android.view.View;

import com.welrira.ui.activity.core.ActivityHost;

/**
 * A binder for the views of one container of the map screen's layout (the overlay, a button):
 * the binding is made from that container, and from nothing when the screen's layout lacks it.
 */
public abstract class OverlayModelBinder<T extends ObservableModel> extends ModelBinder<T> {
    private final int containerId;

    public OverlayModelBinder(Handler handler, ModelCallbacks callbacks, T model, int containerId) {
        super(handler, callbacks, model);
        this.containerId = containerId;
    }

    @Override
    public BinderType getBinderType() {
        return BinderType.MAP;
    }

    @Override
    public final Binding createBinding(ActivityHost host) {
        View container = host.getActivity().findViewById(containerId);
        if (container == null) {
            return new NoOpBinding();
        }
        return createBinder(container);
    }

    protected abstract Binding createBinder(View container);
}

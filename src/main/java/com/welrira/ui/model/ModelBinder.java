package com.welrira.ui.model;

import android.os.Handler;

import com.welrira.ui.activity.core.ActivityHost;
import com.welrira.ui.event.ModelChangeListener;

public abstract class ModelBinder<T extends ObservableModel> implements ModelChangeListener {

    private final Handler handler;
    final ModelCallbacks controller;
    protected final T model;

    public enum BinderType {
        MAP,
        TRIP,
        MESSAGE,
        HUD
    }

    public abstract BinderType getBinderType();

    public ModelBinder(Handler handler, ModelCallbacks controller, T model) {
        this.handler = handler;
        this.controller = controller;
        this.model = model;

        model.addListener(this);
    }

    public abstract Binding createBinding(ActivityHost host);

    public void onDetach() {

    }

    /**
     * May be called on any thread. The update itself runs on the handler's thread, and several
     * changes before it runs collapse into one onModelChanged call.
     */
    @Override
    public final void onModelChanged(ObservableModel model) {
        // Drop a pending update so that only one is posted.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    /**
     * Forces an update even when the model has not changed.
     */
    public final void refresh() {
        onModelChanged(model);
    }

    protected final T getModel() {
        return model;
    }

    public abstract class Binding {
        public abstract void update(T model);

        /**
         * Applies the model's current state straight away, without waiting for the next change.
         */
        public final void bind() {
            update(ModelBinder.this.model);
        }
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            ModelBinder.this.controller.onModelChanged(ModelBinder.this);
        }
    };

    /**
     * Used when a layout lacks the views a binding needs, so updates do nothing.
     */
    public final class NoOpBinding extends Binding {
        @Override
        public final void update(T model) {

        }
    }
}

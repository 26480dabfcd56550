package com.welrira.ui.activity.core;

import android.support.v4.app.FragmentActivity;

import com.welrira.ui.model.ModelBinder;

/**
 * A screen that model binders bind to. Only the binders of the types it supports get a binding.
 */
public interface ActivityHost {
    boolean supportsBinderType(ModelBinder.BinderType binderType);

    /**
     * The host is itself the activity.
     */
    default FragmentActivity getActivity() {
        return (FragmentActivity) this;
    }
}

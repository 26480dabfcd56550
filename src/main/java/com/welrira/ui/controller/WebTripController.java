package com.welrira.ui.controller;

import android.support.v4.app.FragmentActivity;

import com.welrira.services.routes.PendingRoute;

/**
 * Takes the answer to a shared trip's dialog: save it, save it and open it for editing, or drop
 * it.
 */
public abstract class WebTripController extends PendingRoute {

    public abstract void onSave();

    public abstract void onSaveAndEdit(FragmentActivity activity);

    public abstract void onCancel();
}

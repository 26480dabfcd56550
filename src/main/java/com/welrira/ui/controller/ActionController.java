package com.welrira.ui.controller;

import android.support.v4.app.FragmentActivity;

import com.welrira.services.routes.PendingRoute;

/**
 * Runs the command chosen in a route's context menu.
 */
public abstract class ActionController extends PendingRoute {

    public abstract void onCommand(CommandItem commandItem, FragmentActivity activity);
}

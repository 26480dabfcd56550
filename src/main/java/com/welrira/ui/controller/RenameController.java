package com.welrira.ui.controller;

import com.welrira.services.routes.PendingRoute;

/**
 * Takes the new name confirmed in a rename dialog.
 */
public abstract class RenameController extends PendingRoute {

    public abstract void onRename(String newName);
}

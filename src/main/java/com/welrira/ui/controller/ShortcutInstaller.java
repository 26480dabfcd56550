package com.welrira.ui.controller;

import android.app.Activity;
import android.graphics.Bitmap;

import com.welrira.net.protocol.objects.FavoriteLocation;

/**
 * Puts a home-screen shortcut that starts navigation to a location.
 */
public interface ShortcutInstaller {
    void createShortcut(String shortcutName, Bitmap shortcutIcon, FavoriteLocation location, int destinationSource, Activity activity);
}

package com.welrira.ui.controller;

import android.content.ComponentName;
import android.content.Intent;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.utils.StorageCompressor;

/**
 * The intent a home-screen shortcut starts: ShortcutsHandlerActivity with the stored location
 * and the route kind (1 car, 2 pedestrian, 3 public transport, 4 bike) to plan the route with.
 */
public final class ShortcutIntentFactory {
    static final String HANDLER_ACTIVITY = "com.welrira.ui.activity.misc.ShortcutsHandlerActivity";

    private ShortcutIntentFactory() {
    }

    public static Intent createIntent(String packageName, FavoriteLocation location, int routeKind) {
        // Launchers require an action on shortcut intents.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(packageName, HANDLER_ACTIVITY));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("shortcut.favoriteLocation", StorageCompressor.compress(location));
        intent.putExtra("shortcut.routeKind", routeKind);
        return intent;
    }
}

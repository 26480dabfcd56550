/*
 * Chooses a shortcut installer once, at construction: the pinned-shortcut installer on Android O
 * and later, and the legacy broadcast installer before that. Each shortcut request is then
 * forwarded to it.
 */
package com.welrira.ui.controller

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import com.welrira.net.protocol.objects.FavoriteLocation

class ShortcutHelper(private val context: Context) {
    private var shortcutCreator: ShortcutInstaller

    init {
        shortcutCreator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            PinnedShortcutCreator(context)
        else
            LegacyShortcutCreator(context)
    }

    fun onCreateShortcutClicked(activity: Activity,
                                shortcutName: String,
                                shortcutIcon: Bitmap,
                                location: FavoriteLocation,
                                destinationSource: Int) {
        // Arguments are reordered to match the installer's signature, which takes the activity
        // last.
        shortcutCreator.createShortcut(shortcutName, shortcutIcon, location, destinationSource, activity)
    }
}

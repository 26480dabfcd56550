package com.welrira.ui.controller

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.support.annotation.RequiresApi
import com.welrira.net.protocol.objects.FavoriteLocation

class PinnedShortcutCreator(private val context : Context) : ShortcutInstaller {

    /**
     * Call this only on API 26 or later. ShortcutHelper selects this class only there.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun createShortcut(shortcutName: String, shortcutIcon: Bitmap, location: FavoriteLocation, destinationSource: Int, activity: Activity) {
        // The shortcut name is also the shortcut id, so two shortcuts with the same name share one
        // id.
        val shortcutInfo = ShortcutInfo.Builder(context, shortcutName)
                .setIntent(ShortcutIntentFactory.createIntent(context.packageName, location, destinationSource))
                .setIcon(Icon.createWithBitmap(shortcutIcon))
                .setShortLabel(shortcutName)
                .setLongLabel(shortcutName)
                .build()
        val shortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
        // The result intent is wrapped in a broadcast PendingIntent. The system sends it back only
        // once the shortcut has actually been pinned. Android 12 and later require a mutability
        // flag; nothing fills in the callback, so it is immutable.
        val pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(shortcutInfo)
        val successCallback = PendingIntent.getBroadcast(context, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE)
        shortcutManager.requestPinShortcut(shortcutInfo, successCallback.intentSender)
    }
}

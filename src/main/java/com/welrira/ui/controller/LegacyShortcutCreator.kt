/*
 * Builds a launcher install-shortcut intent that carries the name, the icon and the launch intent
 * from ShortcutIntentFactory. It then either broadcasts that intent or returns it as the calling
 * activity's result.
 */
package com.welrira.ui.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.welrira.net.protocol.objects.FavoriteLocation

class LegacyShortcutCreator(private val context: Context) : ShortcutInstaller {

	override fun createShortcut(shortcutName: String, shortcutIcon: Bitmap, location: FavoriteLocation, destinationSource: Int, activity : Activity) {
		val shortcutIntent = ShortcutIntentFactory.createIntent(context.packageName, location, destinationSource)
		val intent = Intent(INSTALL_ACTION).putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName)
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIcon)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent)

		// When the activity was started with a destination extra, the intent is broadcast at once;
		// otherwise it is handed back as the activity's result, which reaches the caller only when
		// the activity finishes.
		if (activity.intent.hasExtra("param.destination")) {
			context.sendBroadcast(intent)
		} else {
			activity.setResult(Activity.RESULT_OK, intent)
		}
	}

	companion object {

		val shortcutSuffix = ".Shortcut"
		private val INSTALL_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT"
	}
}

/*
 * Dialog host contract for map dialogs, adding lookup of a Drawable by its DrawableKey.
 */
package com.welrira.ui.activity.map.dialogs;

import android.graphics.drawable.Drawable;

import com.welrira.ui.activity.dialogs.DialogHost;
import com.welrira.ui.graphics.DrawableKey;

public interface MapDialogHost extends DialogHost {
	
	Drawable getDrawable(DrawableKey key);

}

package com.welrira.ui.utils.items;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View.OnClickListener;

/**
 * A list row with an icon (a drawable, or else a drawable resource; 0 for none), an optional
 * short label beside the icon and an optional marker at the row's end (0 for none).
 */
public class IconActionItem extends ListItem {
	public final Drawable icon;
	public final int iconResId;
	public final String label;
	public final int markerRes;

	public IconActionItem(String title, String subtitle, Drawable icon, String label, OnClickListener listener) {
		this(title, subtitle, icon, 0, label, 0, listener);
	}

	/**
	 * An active row (e.g. the voice in use) has its title and subtitle in bold.
	 */
	public IconActionItem(String title, String subtitle, Drawable icon, int markerRes, OnClickListener listener, boolean active) {
		this(title, subtitle, icon, 0, null, markerRes, listener);
		this.type = active ? Typeface.BOLD : Typeface.NORMAL;
	}

	public IconActionItem(String title, String subtitle, Drawable icon, int iconResId, OnClickListener listener, int markerRes) {
		this(title, subtitle, icon, iconResId, null, markerRes, listener);
	}

	/**
	 * An offer row: the note is shown under the title.
	 */
	public IconActionItem(String title, String subtitle, String label, String note, Drawable icon, OnClickListener listener) {
		this(title, subtitle, icon, 0, label, 0, listener);
		this.description = note;
	}

	private IconActionItem(String title, String subtitle, Drawable icon, int iconResId, String label, int markerRes, OnClickListener listener) {
		super(title, subtitle, listener);
		this.icon = icon;
		this.iconResId = iconResId;
		this.label = label;
		this.markerRes = markerRes;
	}
}

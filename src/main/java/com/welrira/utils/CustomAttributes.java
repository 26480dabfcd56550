package com.welrira.utils;

/**
 * The app's own XML attributes that views read straight from the AttributeSet: the namespace of
 * the app's attributes and the attribute names.
 */
public enum CustomAttributes {
	NAMESPACE("http://schemas.android.com/apk/res-auto"),
	FLIPPED_HORIZONTAL("flipHorizontally"),
	FLIPPED_VERTICAL("flipVertically"),
	BORDER_COLOR("borderColor"),
	BORDER_WIDTH("borderWidth");

	public final String value;

	CustomAttributes(String value) {
		this.value = value;
	}
}

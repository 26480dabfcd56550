package com.welrira.opengl;

/**
 * Picks the colour and the background region a text is drawn with.
 */
public interface TextStyleSet {

	int colorFor(int style, String text);

	TextureRegion regionFor(String text);
}

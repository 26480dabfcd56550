package com.welrira.view.sliding.panel;

/**
 * Tells the sliding panel whether the shown point has a photo to page to.
 */
public interface PhotoDataProvider {
    boolean hasPhoto();
}

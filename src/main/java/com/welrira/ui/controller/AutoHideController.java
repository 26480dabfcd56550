package com.welrira.ui.controller;

import android.view.View;

/**
 * Hides map controls after a spell without touches and shows them again when a tracked view is
 * touched.
 */
public interface AutoHideController {
   void trackView(View view);

   void cancelHide();

   void setAutoHide(boolean autoHide);

   void scheduleHiding(boolean autoHide);

   void showTemporarily(boolean skip);

   boolean isTracked(View view);
}

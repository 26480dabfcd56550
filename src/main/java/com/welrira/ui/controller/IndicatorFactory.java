/*
 * Picks the work-indicator listener for a layout. A layout with no download_indicator view gets a
 * no-op. With a layout-change listener the view gets that listener, stays invisible and the
 * updates are ignored. Otherwise the view is wrapped in an AnimatedWorkIndicator.
 */
package com.welrira.ui.controller;

import android.view.View;

import com.welrira.legacy.R;
import com.welrira.ui.glmap.WorkIndicatorFactory;
import com.welrira.ui.glmap.WorkTypeListener;
import com.welrira.ui.view.CustomImageView;

public final class IndicatorFactory implements WorkIndicatorFactory {
   @Override
   public final WorkTypeListener createListener(View root, CustomImageView.LayoutChangeListener layoutListener) {
      CustomImageView indicator = (CustomImageView)root.findViewById(R.id.download_indicator);
      if(indicator == null) {
         return new NoopWorkIndicatorListener();
      } else if(layoutListener != null) {
         indicator.setLayoutChangeListener(layoutListener);
         // INVISIBLE, not GONE, so the view keeps its place in the layout.
         indicator.setVisibility(View.INVISIBLE);
         return new NoopWorkIndicatorListener();
      } else {
         return new AnimatedWorkIndicator(indicator, root.getContext());
      }
   }
}

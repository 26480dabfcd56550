/*
 * Shows a blinking image while background work of some type runs and hides it when the type is
 * NONE. The image level is set to the work type's ordinal, so a level-list drawable picks the
 * picture. The blinking flag keeps repeated updates from starting the animation again.
 */
package com.welrira.ui.controller;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welrira.legacy.R;
import com.welrira.services.WorkIndicator;
import com.welrira.ui.glmap.WorkTypeListener;
import com.welrira.ui.model.WorkIndicatorModel;

final class AnimatedWorkIndicator implements WorkTypeListener {
   private final ImageView imageView;
   private final Animation blinkAnimation;
   private boolean blinking = false;

   AnimatedWorkIndicator(ImageView imageView, Context context) {
      this.imageView = imageView;
      this.blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.blinking);
   }

   @Override
   public final void onWorkType(WorkIndicatorModel model) {
      WorkIndicator.WorkType workType = model.workType;
      // The level is the enum ordinal, so reordering WorkType changes which picture is shown.
      this.imageView.setImageLevel(workType.ordinal());
      boolean working;
      if(workType != WorkIndicator.WorkType.NONE) {
         working = true;
      } else {
         working = false;
      }

      if(!working) {
         this.imageView.clearAnimation();
         this.blinkAnimation.reset();
         this.blinking = false;
      } else if(!this.blinking) {
         this.imageView.startAnimation(this.blinkAnimation);
         this.blinking = true;
      }

      ImageView view = this.imageView;
      int visibility;
      if(!working) {
         // 8 is View.GONE and 0 is View.VISIBLE.
         visibility = 8;
      } else {
         visibility = 0;
      }

      view.setVisibility(visibility);
   }
}

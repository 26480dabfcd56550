package com.welrira.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

 /**
  * Resizes the view to the animated height on every frame.
  */
 final class ExpandableLayout$4 implements ValueAnimator.AnimatorUpdateListener
{
  final ExpandableLayout this$0;
  final View val$open;

  ExpandableLayout$4(final ExpandableLayout this$0, final View arg$2) {
    this.this$0 = this$0;
    this.val$open = arg$2;
  }
  
  public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
    final ViewGroup.LayoutParams layoutParams = this.val$open.getLayoutParams();
    // The cast needs an animator producing Integer values, such as ValueAnimator.ofInt. A float
    // animator would throw ClassCastException.
    layoutParams.height = (int)valueAnimator.getAnimatedValue();
    ExpandableLayout.access$3600(this.this$0, this.this$0.expandedHeight - this.this$0.collapsedHeight, (int)valueAnimator.getAnimatedValue());
    // Reassigning the params is what requests a new layout pass; editing the height field alone
    // does not.
    this.val$open.setLayoutParams(layoutParams);
  }
}

/*
 * Fades one view to a target alpha: it cancels earlier animations first, then animates or sets the
 * value at once, and skips a view already at that alpha.
 */
package com.welrira.view.sliding.panel;

import android.view.View;

final class AlphaSlideAnimator extends SlideAnimator {
	
	AlphaSlideAnimator(View view) {
		super(view);
	}
	
	final void animateAlpha(float alpha, boolean animate) {
		super.cancelAnimations();
		if (this.view.getAlpha() != alpha) {
			if (animate) {
				animator().alpha(alpha).start();
			} else {
				view.setAlpha(alpha);
			}
		}
	}

}

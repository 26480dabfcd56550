/*
 * Moves a view to a vertical Y position: it cancels inherited animations first, then either
 * animates there or sets Y at once. setPosition is the immediate form.
 */
package com.welrira.view.sliding.panel;

import android.view.View;

public class PositionSlideAnimator extends SlideAnimator {

	public PositionSlideAnimator(View view) {
		super(view);
	}

	public final float getPosition() {
		return this.view.getY();
	}
	
	public final void setPosition(float y) {
		animatePosition(y, false);
	}

	public final void animatePosition(float y, boolean animate) {
		super.cancelAnimations();
		if (animate) {
			animator().y(y).start();
		} else {
			if (this.view.getY() != y) {
				view.setY(y);
			}
		}
	}
	
}

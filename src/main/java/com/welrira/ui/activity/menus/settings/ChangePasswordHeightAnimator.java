/*
 * Animates the change-password toggle's height: on each frame of an integer ValueAnimator it looks
 * up that view in the profile activity and sets its height to the current animated value.
 */
package com.welrira.ui.activity.menus.settings;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.legacy.R;

final class ChangePasswordHeightAnimator implements ValueAnimator.AnimatorUpdateListener {

	ChangePasswordHeightAnimator(MyProfileActivity activity) {
		this.activity = activity;
	}

	private final MyProfileActivity activity;

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		// The cast needs an animator built with int values; a float animator would throw a
		// ClassCastException here.
		int value = (Integer) animation.getAnimatedValue();
		View view = activity.findViewById(R.id.changePasswordToggle);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// A view with no layout params yet gets new ones that keep its current width.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(view.getWidth(), value);
		} else {
			layoutParams.height = value;
		}
		view.setLayoutParams(layoutParams);
	}
}

package com.welrira.view;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.welrira.legacy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the view animations of the map overlay and keeps count of the ones that run, so that a
 * panel can tell whether it is still sliding and cancel what it started. A visibility given with
 * an animation is set on the view when the animation ends.
 */
public final class AnimationHelper {
	private final Context context;
	private final List<View> animatedViews = new ArrayList<View>();
	private final List<View> registeredViews = new ArrayList<View>();

	public AnimationHelper(Context context) {
		this.context = context;
	}

	/**
	 * True when the system animator scale is off, so views are shown and hidden without sliding.
	 */
	public final boolean skipAnimations() {
		return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
	}

	public final Animation loadAnimation(View view, int animationRes) {
		return loadAnimation(view, animationRes, null);
	}

	public final Animation loadAnimation(View view, int animationRes, Integer endVisibility) {
		return track(view, AnimationUtils.loadAnimation(context, animationRes), endVisibility, null);
	}

	/**
	 * Slides the view out upwards; it takes the given visibility once out of sight.
	 */
	public final Animation createHideAnimation(View view, Integer endVisibility) {
		return loadAnimation(view, R.anim.slide_out_up, endVisibility);
	}

	/**
	 * Moves the view vertically by the given pixels and keeps it there; the end action runs when
	 * the move is done.
	 */
	public final Animation createTranslation(View view, float fromY, float toY, Runnable endAction) {
		Animation animation = new TranslateAnimation(0f, 0f, fromY, toY);
		animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
		return track(view, animation, null, endAction);
	}

	private Animation track(final View view, Animation animation, final Integer endVisibility, final Runnable endAction) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animatedViews.add(view);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animatedViews.remove(view);
				if (endVisibility != null) {
					view.setVisibility(endVisibility);
				}
				if (endAction != null) {
					endAction.run();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		return animation;
	}

	/**
	 * A view whose animations initialize stops.
	 */
	public final void register(View view) {
		registeredViews.add(view);
	}

	/**
	 * Stops what the registered views still run, so a new binding starts from still views.
	 */
	public final void initialize() {
		for (View view : registeredViews) {
			view.clearAnimation();
		}
		animatedViews.clear();
	}

	public final boolean isAnimating() {
		return !animatedViews.isEmpty();
	}

	/**
	 * Stops the running animations; the end visibilities are applied as each one ends.
	 */
	public final void cancel() {
		for (View view : new ArrayList<View>(animatedViews)) {
			view.clearAnimation();
		}
		animatedViews.clear();
	}
}

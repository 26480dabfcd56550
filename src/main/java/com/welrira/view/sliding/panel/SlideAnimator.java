package com.welrira.view.sliding.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Moves or fades one view of the sliding panel. Each animation started through animator() ends in
 * onSwiped, unless it is cancelled first.
 */
abstract class SlideAnimator {
    final View view;

    SlideAnimator(View view) {
        this.view = view;
    }

    /**
     * The view's property animator, set to report the end of the animation to onSwiped.
     */
    final ViewPropertyAnimator animator() {
        return view.animate().setListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    onSwiped(view);
                }
            }
        });
    }

    /**
     * Stops a running animation where it is.
     */
    final void cancelAnimations() {
        view.animate().cancel();
    }

    /**
     * Called when an animation has reached its target.
     */
    void onSwiped(View view) {
    }
}

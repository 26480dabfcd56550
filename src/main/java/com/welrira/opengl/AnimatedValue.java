/*
 * Wraps a BracketSearch that is created lazily, started at the current clock time with 0.4, and
 * exposes its state value as a float. The value reads 0 until the first activation.
 */
package com.welrira.opengl;

import com.welrira.numeric.BracketSearch;
import com.welrira.numeric.Clock;

abstract class AnimatedValue {

    private BracketSearch animator;

    final void setActive(boolean active) {
        if (active) {
            // The search is created only on the first activation, so deactivating earlier does
            // nothing and getValue stays 0.
            if (animator == null) {
                animator = new BracketSearch(Clock.now(), 0.4);
            }
            animator.stepLeft();
        } else if (animator != null) {
            animator.stepRight();
        }
    }

    final void show() {
        setActive(true);
    }

    final void hide() {
        setActive(false);
    }

    final float getValue() {
        return animator != null ? (float) animator.state.value : 0;
    }

    final void setValue(double value) {
        if (animator != null) {
            animator.evaluateAt(value);
        }
    }

    final boolean isRunning() {
        // Counts as running while the state is active or its value is still above zero.
        return animator != null && (animator.state.isActive() || animator.state.value > 0);
    }
}

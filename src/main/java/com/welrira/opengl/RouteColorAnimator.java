/*
 * Eases a route's style between two color states: each update advances the animation, then
 * interpolates color and alpha by its value into style.
 */
package com.welrira.opengl;

import com.welrira.MathUtils;
import com.welrira.numeric.BracketSearch;
import com.welrira.numeric.Clock;

final class RouteColorAnimator {

    final BracketSearch animation = new BracketSearch(Clock.now(), 0.2d);

    boolean pinned;

    final RouteRenderer.Style style = new RouteRenderer.Style();


    final void update(double elapsed, boolean active, boolean departure) {
        if (this.animation.state.isActive()) {
            this.animation.evaluateAt(elapsed);
        } else {
            // When idle, the animation is pushed left while pinned and right otherwise.
            if (this.pinned) {
                this.animation.stepLeft();
            } else {
                this.animation.stepRight();
            }
        }

        double x = this.animation.state.value;
        float r, g, b;
        double a;
        if (active) {
            a = 1.0d;
            r = (float) MathUtils.lerp(1.0d, 0.0d, x);
            g = (float) MathUtils.lerp(1.0d, 0.0d, x);
            b = (float) MathUtils.lerp(1.0d, 1.0d, x);
        } else {
            // Inactive alpha runs from 0.75 at x = 0 to 1 at x = 1; x = 0.5 gives 0.875.
            a = 0.75d + 0.25d * x;
            r = (float) MathUtils.lerp(0.1f, 0.0d, x);
            g = (float) MathUtils.lerp(0.1f, 0.0d, x);
            b = (float) MathUtils.lerp(0.2f, 1.0d, x);
        }

        this.style.highlighted = departure;
        this.style.alpha = (float) a;
        // Each call creates a new array, so earlier readers keep the old color.
        this.style.color = new float[]{r, g, b};
    }
}

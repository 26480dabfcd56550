package com.welrira.opengl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteColorAnimatorTest {

    /** Job (route line): a pinned route fades from white to blue over 0.2 s; unpinned it dims back. */
    @Test
    public void pinnedRouteTurnsBlueAndUnpinnedDims() {
        RouteColorAnimator animator = new RouteColorAnimator();
        animator.pinned = true;
        animator.update(0.0, true, false);   // starts the step
        assertArrayEquals(new float[]{1f, 1f, 1f}, animator.style.color, 1e-6f);
        animator.update(0.1, true, false);
        assertArrayEquals(new float[]{0.5f, 0.5f, 1f}, animator.style.color, 1e-6f);
        animator.update(0.1, true, false);
        assertArrayEquals(new float[]{0f, 0f, 1f}, animator.style.color, 1e-6f);

        animator.pinned = false;
        animator.update(0.0, false, true);
        assertTrue(animator.style.highlighted);
        assertEquals(1f, animator.style.alpha, 1e-6f);
        animator.update(0.2, false, true);
        assertArrayEquals(new float[]{0.1f, 0.1f, 0.2f}, animator.style.color, 1e-6f);
        assertEquals(0.75f, animator.style.alpha, 1e-6f);
    }
}

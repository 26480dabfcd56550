package com.welrira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be switched off, so that a horizontal swipe on a row inside it
 * is not taken for a scroll.
 */
public class BlockableScroll extends ScrollView {
	private boolean scrollingEnabled = true;

	public BlockableScroll(Context context) {
		super(context);
	}

	public BlockableScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollingEnabled && super.onTouchEvent(event);
	}
}

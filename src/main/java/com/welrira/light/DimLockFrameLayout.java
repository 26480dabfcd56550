package com.welrira.light;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.services.core.logs.LogCategory;

/**
 * The overlay shown over the map while the screen is dimmed. A touch on it does not reach the map:
 * it only wakes the light.
 */
public class DimLockFrameLayout extends FrameLayout {

	public final EventLogger logger = ClientEventLogger.getInstance();

	public DimLockFrameLayout(Context context) {
		super(context);
	}

	public DimLockFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void unlock() {
		setVisibility(View.GONE);
		logger.log(LogCategory.LIGHT_MANAGER, DimLockFrameLayout.class.getSimpleName(), "unlock() 0x%s", Integer.toHexString(getVisibility()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() == View.VISIBLE) {
			LightManagerBase.touch(getContext());
			return true;
		}
		return super.onTouchEvent(event);
	}
}

package com.welrira.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welrira.legacy.R;

public class NaviRadioGroup extends LinearLayout {

	private OnCheckedChangeListener listener;
	public final Context context;
	private final Resources resources;
	public final int bigPadding;

	public NaviRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		resources = context.getResources();
		bigPadding = (int) resources.getDimension(R.dimen.navi_padding_big);
	}

	/**
	 * Every child must be a RadioButtonView. An out-of-range index unchecks them all. The listener
	 * is notified even when the selection doesn't change.
	 */
	public final void check(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((RadioButtonView) getChildAt(i)).setChecked(i == index);
		}
		if (listener != null) {
			listener.onCheckedChanged(index);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(int index);
	}
}

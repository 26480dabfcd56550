package com.welrira.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welrira.legacy.R;

/**
 * A row of a multi-choice dialog: a checkable text (R.id.checkbox) under a transparent button
 * that takes the clicks (R.id.clicker), then a separator line (R.id.separator).
 */
public class ChoiceRowView extends LinearLayout {

	public ChoiceRowView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		FrameLayout row = new FrameLayout(context);
		CheckedTextView checkbox = new CheckedTextView(context);
		checkbox.setId(R.id.checkbox);
		checkbox.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		checkbox.setPadding(padding, padding, padding, padding);
		TypedArray attrs = context.obtainStyledAttributes(new int[] {android.R.attr.listChoiceIndicatorMultiple});
		checkbox.setCheckMarkDrawable(attrs.getDrawable(0));
		attrs.recycle();
		row.addView(checkbox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button clicker = new Button(context);
		clicker.setId(R.id.clicker);
		clicker.setBackgroundColor(Color.TRANSPARENT);
		row.addView(clicker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout separator = new LinearLayout(context);
		separator.setId(R.id.separator);
		separator.setBackgroundColor(Color.LTGRAY);
		addView(separator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}
}

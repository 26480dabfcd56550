package com.welrira.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.misc.WarningsListItem;

/**
 * One warning category of a route: its icons and how many warnings of it lie on the route. The
 * inner layout keeps a right margin to the next warning of the line.
 */
public final class WarningView extends LinearLayout {

	public WarningView(Context context, WarningsListItem.Warning warning) {
		super(context);
		final LinearLayout inner = new LinearLayout(context);
		inner.setId(R.id.right_margin_layout);
		inner.setOrientation(HORIZONTAL);
		inner.setGravity(Gravity.CENTER_VERTICAL);
		for (Drawable icon : warning.icons) {
			final ImageView image = new ImageView(context);
			image.setImageDrawable(icon);
			inner.addView(image);
		}
		final TextView count = new TextView(context);
		count.setText(String.valueOf(warning.count));
		inner.addView(count);
		final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
		addView(inner, params);
	}
}

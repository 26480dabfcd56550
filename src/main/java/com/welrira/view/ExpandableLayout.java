package com.welrira.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.welrira.legacy.R;

/**
 * A box whose lower part (expandable_view) opens and closes on a tap, growing or shrinking in
 * height. The arrows (arrow_down while closed, arrow_up while open) show which way a tap goes.
 */
public class ExpandableLayout extends LinearLayout implements View.OnClickListener {
	int expandedHeight;
	int collapsedHeight;
	private boolean expanded;
	private boolean indicatorVisible = true;

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View open = findViewById(R.id.expandable_view);
		if (open != null) {
			open.setVisibility(View.GONE);
		}
		showArrows(false);
	}

	/**
	 * Fills the list of the given id: an adapter view takes the adapter, any other group gets one
	 * child per item.
	 */
	@SuppressWarnings("unchecked")
	public final void setListAdapter(int listId, ListAdapter adapter) {
		View list = findViewById(listId);
		if (list instanceof AdapterView) {
			((AdapterView<ListAdapter>) list).setAdapter(adapter);
			return;
		}
		ViewGroup group = (ViewGroup) list;
		group.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			group.addView(adapter.getView(i, null, group));
		}
	}

	/**
	 * Without the indicator there is nothing to open, and taps do nothing.
	 */
	public final void setIndicatorVisibility(boolean visible) {
		indicatorVisible = visible;
		showArrows(expanded);
	}

	@Override
	public void onClick(View view) {
		if (!indicatorVisible) {
			return;
		}
		if (expanded) {
			collapse();
		} else {
			expand();
		}
	}

	private void expand() {
		final View open = findViewById(R.id.expandable_view);
		if (open == null) {
			return;
		}
		expanded = true;
		open.setVisibility(View.VISIBLE);
		open.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		expandedHeight = open.getMeasuredHeight();
		collapsedHeight = 0;
		ValueAnimator animator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
		// Resizes the view to the animated height on every frame.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				ViewGroup.LayoutParams layoutParams = open.getLayoutParams();
				// The cast needs an animator producing Integer values, such as ValueAnimator.ofInt.
				layoutParams.height = (int) valueAnimator.getAnimatedValue();
				onHeightChanged(expandedHeight - collapsedHeight, (int) valueAnimator.getAnimatedValue());
				// Reassigning the params is what requests a new layout pass; editing the height
				// field alone does not.
				open.setLayoutParams(layoutParams);
			}
		});
		animator.start();
	}

	private void collapse() {
		final View open = findViewById(R.id.expandable_view);
		if (open == null) {
			return;
		}
		expanded = false;
		ValueAnimator animator = ValueAnimator.ofInt(expandedHeight, collapsedHeight);
		// Resizes the view to the animated height on every frame.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				ViewGroup.LayoutParams layoutParams = open.getLayoutParams();
				// The cast needs an animator producing Integer values, such as ValueAnimator.ofInt.
				layoutParams.height = (int) valueAnimator.getAnimatedValue();
				onHeightChanged(expandedHeight - collapsedHeight, (int) valueAnimator.getAnimatedValue());
				// Reassigning the params is what requests a new layout pass; editing the height
				// field alone does not.
				open.setLayoutParams(layoutParams);
			}
		});
		animator.start();
	}

	/**
	 * The arrows turn once the part is more than half open.
	 */
	private void onHeightChanged(int range, int height) {
		showArrows(range > 0 && (height - collapsedHeight) * 2 > range);
	}

	private void showArrows(boolean open) {
		View arrowUp = findViewById(R.id.arrow_up);
		View arrowDown = findViewById(R.id.arrow_down);
		if (arrowUp != null) {
			arrowUp.setVisibility(!indicatorVisible ? View.GONE : open ? View.VISIBLE : View.INVISIBLE);
		}
		if (arrowDown != null) {
			arrowDown.setVisibility(!indicatorVisible ? View.GONE : !open ? View.VISIBLE : View.INVISIBLE);
		}
	}
}

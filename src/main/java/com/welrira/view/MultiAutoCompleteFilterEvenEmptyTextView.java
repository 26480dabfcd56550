/*
 * Multi-token autocomplete field that, by default, filters and can show its drop-down even while
 * the text is empty. It applies drop-down offsets from dimension resources at construction. Item
 * clicks go through its own listener while the caller's listener is remembered. Optional callbacks
 * run after the drop-down is shown or dismissed, and each performClick posts a task to run five
 * seconds later.
 */
package com.welrira.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.MultiAutoCompleteTextView;

import com.welrira.legacy.R;
import com.welrira.utils.ClickTimeout;

@TargetApi(5)
public final class MultiAutoCompleteFilterEvenEmptyTextView extends MultiAutoCompleteTextView {
	/**
	 * False by default, which makes empty text count as enough to filter. Setting it to true makes
	 * empty text not enough.
	 */
	boolean filterEmpty = false;
	ClickTimeout clickTimeout = new ClickTimeout(5000);
	private Integer verticalOffset;
	private Integer horizontalOffset;
	private Runnable dropDownShownCallback;
	private Runnable dropDownHiddenCallback;

	AdapterView.OnItemClickListener userItemClickListener;
	private AdapterView.OnItemClickListener itemClickListener = new DropDownItemClickListener(this);

	public MultiAutoCompleteFilterEvenEmptyTextView(Context context) {
		super(context);
		setUpDropdownOffset(context);
	}

	public MultiAutoCompleteFilterEvenEmptyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpDropdownOffset(context);
	}

	public MultiAutoCompleteFilterEvenEmptyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUpDropdownOffset(context);
	}

	private void setUpDropdownOffset(Context context) {
		// Both offsets are still null at this point in every constructor, so the dimension is
		// always read. getDimension's float is truncated to whole pixels.
		verticalOffset = verticalOffset != null ? verticalOffset : (int) context.getResources().getDimension(R.dimen.navi_dropdown_vertical_offset);
		horizontalOffset = horizontalOffset != null ? horizontalOffset : (int) context.getResources().getDimension(R.dimen.navi_dropdown_horizontal_offset);
		setDropDownVerticalOffset(verticalOffset);
		setDropDownHorizontalOffset(horizontalOffset);
	}

	@Override
	public final boolean enoughToFilter() {
		// Empty text skips the base threshold check entirely.
		if (getText().length() == 0) {
			return !filterEmpty;
		}
		return super.enoughToFilter();
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// The caller's listener is only stored here; the view itself always registers the internal
		// listener.
		userItemClickListener = listener;
		super.setOnItemClickListener(itemClickListener);
	}

	@Override
	public AdapterView.OnItemClickListener getOnItemClickListener() {
		// Returns the internal listener, not the one passed to setOnItemClickListener.
		return itemClickListener;
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	@Override
	public boolean performClick() {
		boolean superResult = super.performClick();
		// Each click posts its own task, so rapid clicks queue several tasks, each firing 5000 ms
		// after its own click.
		postDelayed(new DropDownDismissTask(this), 5000);
		return superResult;
	}

	public final void setDropDownShown(Runnable runOnDropdownShown) {
		this.dropDownShownCallback = runOnDropdownShown;
	}

	public final void setDropDownHidden(Runnable runOnDropdownHidden) {
		this.dropDownHiddenCallback = runOnDropdownHidden;
	}

	@Override
	public final void dismissDropDown() {
		// The hidden callback runs after the base class has dismissed the drop-down, and it runs
		// on every call.
		super.dismissDropDown();
		if (dropDownHiddenCallback != null) {
			dropDownHiddenCallback.run();
		}
	}

	@Override
	public final void showDropDown() {
		super.showDropDown();
		if (dropDownShownCallback != null) {
			dropDownShownCallback.run();
		}
	}

}

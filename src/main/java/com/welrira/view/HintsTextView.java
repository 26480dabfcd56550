package com.welrira.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A waypoint field of the trip planner with hints below it. It shows the waypoint's name while it
 * is not focused and the text typed for it (its query) while it is; hints are filtered only in
 * query mode. userInput is false while the text is set from code, so watchers can tell typing
 * apart from filling in; hasText follows the text as it changes.
 */
public class HintsTextView extends AutoCompleteTextView {

	/**
	 * Where a field finds the texts it shows for its view: what was typed and the waypoint's name.
	 * Either may be null.
	 */
	public interface TextProvider {
		String getQueryText(android.view.View view);

		String getWaypointName(android.view.View view);
	}

	/**
	 * Told when the hints list opens or closes.
	 */
	public interface DropDownNotifier {
		void onDropDownShown(HintsTextView view);

		void onDropDownHidden(HintsTextView view);
	}

	public boolean userInput = true;
	public boolean hasText;
	public TextProvider textProvider;
	private boolean queryMode;
	private DropDownNotifier dropDownNotifier;

	public HintsTextView(Context context) {
		super(context);
	}

	public HintsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HintsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setDropDownNotifier(DropDownNotifier notifier) {
		this.dropDownNotifier = notifier;
	}

	/**
	 * Leaving query mode closes the hints.
	 */
	public final void setQueryMode(boolean queryMode) {
		this.queryMode = queryMode;
		if (!queryMode) {
			dismissHints();
		}
	}

	public final boolean isQueryMode() {
		return queryMode;
	}

	public final void dismissHints() {
		dismissDropDown();
	}

	@Override
	public boolean enoughToFilter() {
		return queryMode && super.enoughToFilter();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		boolean wasUserInput = userInput;
		userInput = false;
		try {
			super.setText(text, type);
		} finally {
			userInput = wasUserInput;
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		hasText = text != null && text.length() > 0;
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	/**
	 * A focused field shows what was typed and enters query mode; a field that loses focus shows
	 * the waypoint's name again. Texts the provider does not know leave the field as it is.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (textProvider == null) {
			return;
		}
		if (focused) {
			String query = textProvider.getQueryText(this);
			if (!TextUtils.isEmpty(query)) {
				setText(query);
				setSelection(query.length());
				setQueryMode(true);
			}
		} else {
			String name = textProvider.getWaypointName(this);
			if (name != null) {
				setText(name);
			}
			setQueryMode(false);
		}
	}

	@Override
	public void showDropDown() {
		super.showDropDown();
		if (dropDownNotifier != null) {
			dropDownNotifier.onDropDownShown(this);
		}
	}

	@Override
	public void dismissDropDown() {
		super.dismissDropDown();
		if (dropDownNotifier != null) {
			dropDownNotifier.onDropDownHidden(this);
		}
	}
}

/*
 * Overlay menu, inflated into itself and hidden at start, that lists titled options and runs the
 * Runnable paired with a chosen title. Callers add options, set a list factory, then call
 * buildList to put the list into the options container. Callers toggle visibility, which can be
 * saved to and restored from a Bundle. Horizontal centering of the container is decided once, from
 * the orientation at construction.
 */
package com.welrira.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welrira.legacy.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class OptionsMenu extends RelativeLayout {
	/**
	 * Keyed by resolved title in insertion order. Adding a title again replaces its action but
	 * keeps its first position.
	 */
	final Map<String, Runnable> items;
	ListView listView;
	private final Resources resources;
	private final RelativeLayout optionsContainer;
	private final RelativeLayout.LayoutParams containerParams;
	private final View screenBlocker;
	private final String visibilityParam = "param.visibility";
	private OptionsListFactory dialogHelper;

	public OptionsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.options_menu, this, true);
		setVisibility(View.GONE);
		resources = context.getResources();
		items = new LinkedHashMap<String, Runnable>();
		screenBlocker = findViewById(R.id.screen_blocker);
		optionsContainer = (RelativeLayout) findViewById(R.id.options_container);
		containerParams = (RelativeLayout.LayoutParams) optionsContainer.getLayoutParams();
		screenBlocker.setOnClickListener(new ScreenBlockerClickListener(this));
		if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			// Passing 0 as the anchor removes the centering rule, so outside portrait the
			// container is not centred horizontally.
			containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		}
	}

	public final void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Falls back to GONE when the bundle holds no saved visibility.
			setVisibility(savedInstanceState.getInt(visibilityParam, View.GONE));
		} else {
			setVisibility(View.GONE);
		}
	}

	public final void saveState(Bundle outState) {
		outState.putInt(visibilityParam, getVisibility());
	}

	public final void addOption(OptionsMenuItem option, Runnable action) {
		items.put(resources.getString(option.getTitleRes()), action);
	}

	public final void buildList() {
		Set<String> optionsTitle = items.keySet();
		// Without a factory nothing is built, so setDialogHelper must be called before buildList.
		if (dialogHelper != null) {
			listView = dialogHelper.createList(getContext(), optionsTitle.toArray(new String[optionsTitle.size()]));
			listView.setOnItemClickListener(new OptionsItemClickListener(this));
			optionsContainer.addView(listView);
		}
	}

	public final void toggleVisibility() {
		// INVISIBLE counts as not GONE, so it toggles to GONE.
		setVisibility(getVisibility() == GONE ? VISIBLE : GONE);
	}

	public final boolean hideIfVisible() {
		boolean result = false;
		// Returns true only when it actually hid the menu; an INVISIBLE menu returns false.
		if (getVisibility() == VISIBLE) {
			result = true;
			setVisibility(GONE);
		}
		return result;
	}

	public final void clearOptions() {
		items.clear();
		// Removes only the list from the latest buildList, since listView holds just that one.
		optionsContainer.removeView(listView);
	}

	private int getOrientation() {
		return resources.getConfiguration().orientation;
	}

	public void setDialogHelper(OptionsListFactory dialogHelper) {
		this.dialogHelper = dialogHelper;
	}
}

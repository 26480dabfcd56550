package com.welrira.ui.components;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A check box that is one choice of a group: checking it unchecks the other buttons of its group,
 * and a tap on a checked button leaves it checked.
 */
public class RadioButtonPreference extends CheckBoxPreference {
	public final List<RadioButtonPreference> group = new ArrayList<>();

	public RadioButtonPreference(Context context) {
		super(context);
	}

	public RadioButtonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		if (!isChecked()) {
			super.onClick();
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (checked) {
			for (RadioButtonPreference other : group) {
				other.setChecked(false);
			}
		}
	}
}

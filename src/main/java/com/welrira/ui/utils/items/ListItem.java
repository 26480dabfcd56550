/*
 * Plain data for a list row with a title given as text or as a string resource id, an optional
 * subtitle, details, description and tag. Each constructor marks the item enabled only when a
 * listener is supplied.
 */
package com.welrira.ui.utils.items;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrira.legacy.R;

public class ListItem {
	public Integer titleResId;
	public String title;
	public final String subtitle;
	public String details;
    public String description;
    
	private OnClickListener clickListener;
	
	public boolean enabled = true;
	public Object tag;
	
	public int type;

	public ListItem() {
		// Delegates to the resource-id constructor with no listener, so this placeholder row
		// starts disabled.
		this(R.string.no_messages, null);
	}
	
	protected ListItem(String title) {
		this(title, null, null, 0);
	}
	
	public ListItem(String title, String subtitle, OnClickListener listener) {
		this(title, subtitle, listener, 0);
	}

	public ListItem(String title, String subtitle, OnClickListener listener, int type) {
		this.title = title;
		this.subtitle = subtitle;
		this.clickListener = listener;
		this.type = type;
		this.enabled = listener != null;
	}
	
	public ListItem(int titleKey, OnClickListener listener) {
		titleResId = titleKey;
		subtitle = null;
		clickListener = listener;
		type = 0;
		this.enabled = clickListener != null;
	}
	
	public ListItem(String title, String description, String details, 
			String subtitle, OnClickListener listener) {
		this.title = title;
		this.description = description;
        this.details = details;
		this.subtitle = subtitle;
		type = 0;
		this.clickListener = listener;
		this.enabled = clickListener != null;
	}

	/**
	 * Returns whether a listener ran, so callers can tell an inert row from a handled click.
	 */
	public final boolean performClick(View v) {
		boolean handled = false;
		if (clickListener != null) {
			clickListener.onClick(v);
			handled = true;
		}
		return handled;
	}
	
	public final void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
		// Always leaves the item enabled, even when the new listener is null.
		enabled |= true;
	}
}

package com.welrira.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.util.Linkify;
import android.util.AttributeSet;

/**
 * Check box whose label turns web addresses and e-mail addresses into clickable links.
 */
public class LinkifiedCheckbox extends AppCompatCheckBox {

	public LinkifiedCheckbox(Context context) {
		super(context);
		setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
	}

	public LinkifiedCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		// The mask links only text set after it, so a label from the layout is set again.
		setText(getText());
	}
}

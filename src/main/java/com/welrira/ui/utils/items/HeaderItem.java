package com.welrira.ui.utils.items;

import com.welrira.ui.utils.AgreementsListItem;
import com.welrira.ui.utils.AgreementsViewType;

/**
 * A section header of a list. A header with a message gets a help button that shows it.
 * Headers are never selectable.
 */
public class HeaderItem extends ListItem implements AgreementsListItem {
	public final String message;

	public HeaderItem(String title) {
		this(title, null);
	}

	public HeaderItem(String title, String message) {
		super(title);
		this.message = message;
	}

	@Override
	public AgreementsViewType getViewType() {
		return AgreementsViewType.HEADER;
	}
}

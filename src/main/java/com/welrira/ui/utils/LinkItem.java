package com.welrira.ui.utils;

/**
 * A link row of the agreements list that opens url.
 */
public final class LinkItem implements AgreementsListItem {

	public final String label;
	public final String url;
	public final LinkListener listener;

	public LinkItem(String label, String url, LinkListener listener) {
		this.label = label;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public AgreementsViewType getViewType() {
		return AgreementsViewType.LINK;
	}
}

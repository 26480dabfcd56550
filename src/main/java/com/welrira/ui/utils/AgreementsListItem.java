package com.welrira.ui.utils;

/**
 * A row of the agreements list.
 */
public interface AgreementsListItem {

	AgreementsViewType getViewType();
}

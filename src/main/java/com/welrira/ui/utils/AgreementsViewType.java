package com.welrira.ui.utils;

/**
 * The row kinds of the agreements list.
 */
public enum AgreementsViewType {
	HEADER, AGREEMENT, LINK
}

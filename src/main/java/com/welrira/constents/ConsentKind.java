package com.welrira.constents;

/**
 * An entry of the consents list. The kind is also the list's view type: 0 is the CT agreement row.
 */
public interface ConsentKind {

	int getKind();
}

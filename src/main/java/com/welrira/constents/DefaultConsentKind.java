package com.welrira.constents;

/**
 * The CT agreement row at the top of the consents list; its state lives in the registry.
 */
public final class DefaultConsentKind implements ConsentKind {

	@Override
	public int getKind() {
		return 0;
	}
}

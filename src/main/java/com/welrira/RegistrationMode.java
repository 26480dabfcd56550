/*
 * isStandard is true only for STANDARD, whose constructor argument is "std".
 */
package com.welrira;

public enum RegistrationMode {
	STANDARD("std"),
	MSISDN("msisdn"),
	EMAIL("email");

	public final boolean isStandard;

	RegistrationMode(String bsName) {
		isStandard = bsName.equals("std");
	}
}

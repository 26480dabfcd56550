/*
 * isGetne is true only for the name "getne", so getActive always returns GETNE.
 */
package com.welrira;

public enum Flavor {
	GETNE("getne"),
	GOOGLE("google"),
	ORANGE("orange"),
	PLAY("play"),
	PLUS("naviplus"),
	TMOBILE_NAVI("tmobileNavi");

	public final boolean isGetne;

	Flavor(String bsName) {
		isGetne = bsName.equals("getne");
	}

	public static Flavor getActive() {
		for (Flavor flavor : values()) {
			if (flavor.isGetne) {
				return flavor;
			}
		}
		return null;
	}
}

package com.welrira.net.protocol.resources;

/**
 * Names of the shared resources the server sends as icon sheets, one per icon kind. A resource is
 * read from an update and restored from storage only when its name is listed here.
 */
public final class SharedValueKeys {

	public static final String[] ALL = {
			"icons.plc", "icons.pub", "icons.mrk", "icons.grp", "icons.lim", "icons.cpn", "icons.srv",
			"icons.dec", "icons.snd", "icons.pib", "icons.wrn", "icons.not", "icons.par"
	};

	private SharedValueKeys() {
	}
}

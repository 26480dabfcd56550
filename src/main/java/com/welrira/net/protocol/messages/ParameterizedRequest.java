/*
 * Request named by a command string that carries string parameters.
 */
package com.welrira.net.protocol.messages;

import java.util.HashMap;
import java.util.Map;

public final class ParameterizedRequest extends com.welrira.net.protocol.ParameterizedBaseRequest {

	public final Map<String,String> parameters = new HashMap<String,String>();

	public ParameterizedRequest(String cmdName, Map<String,String> params) {
		super(cmdName);
		// Entries are copied, so later edits to params leave this map unchanged.
		this.parameters.putAll(params);
	}

}

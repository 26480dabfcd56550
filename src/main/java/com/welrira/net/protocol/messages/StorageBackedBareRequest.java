/*
 * Storage-backed message for command 131079 with no accessors of its own.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.NamedBundleList;

public final class StorageBackedBareRequest extends StorageBackedRequest {

	public StorageBackedBareRequest() {
		super(131079, new NamedBundleList());
	}

}

/*
 * Base for messages whose data is a NamedBundleList passed to BaseResponse's two-argument
 * constructor.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.NamedBundleList;
import com.welrira.net.protocol.BaseResponse;

public abstract class StorageBackedRequest extends BaseResponse {

	public StorageBackedRequest(int cmdId, NamedBundleList data) {
		super(cmdId, data);
	}

}

/*
 * Wraps the details bundle of command 131080 in a RecordList.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.RecordList;

public class DetailsRequest extends BaseResponse {

	public DetailsRequest() {
		super(131080);
	}

	public final RecordList getDetails() {
		StorageHolder temp = getData().getBundle("details");
		// Null when the lookup finds nothing; otherwise RecordList gets the holder's inner
		// getBundle() value.
		return temp == null ? null : new RecordList(temp.getBundle());
	}

}

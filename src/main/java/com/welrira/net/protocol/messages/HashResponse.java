/*
 * Response carrying a single nested hash bundle. getHash returns it as a RevisionDigest, or null
 * when the hash key is absent.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.RevisionDigest;

public class HashResponse extends BaseResponse {

	private static final String HASH = "hash";
	
	public HashResponse() {

		super(0x00020054);
	}

	public final RevisionDigest getHash() {
		
		TypedBundle bundle = getData().getBundle(HASH);
		if(bundle != null) {
			
			return new RevisionDigest(bundle);
		}
		else {
			
			return null;
		}
	}
}

/*
 * List message for command 131108, stored in a fresh NamedBundleList.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.NamedBundleList;
import com.welrira.net.protocol.objects.ListEntry;

import java.util.ArrayList;
import java.util.List;

public class ListRequest extends StorageBackedRequest {

	public ListRequest() {
		super(131108, new NamedBundleList());
	}

	public final ListEntry getFirstItem() {
		// Wraps every bundle before taking index 0; an empty list returns null.
		List<ListEntry> data = new ArrayList<ListEntry>(this.bundles.size());

		for (int i = 0; i < this.bundles.size(); i++) {
			data.add(new ListEntry(this.bundles.getBundle(i)));
		}

		return data.size() > 0 ? data.get(0) : null;
	}

}

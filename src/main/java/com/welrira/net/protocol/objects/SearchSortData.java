package com.welrira.net.protocol.objects;

import com.welrira.search.results.SearchSort;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The search result order (resource "search.srt") with its digest. Instances come only from fromStorage, and a null holder gives null.
 */
public final class SearchSortData extends CompactObjectList {

	private SearchSortData(TypedBundle bundle) {
		super(bundle);
	}

	public static SearchSortData fromStorage(StorageHolder holder) {
		return holder != null ? new SearchSortData(holder.getBundle()) : null;
	}

	@Override
	protected final BundleProvider createEntry(TypedBundle bundle) {
		return SearchSort.fromStorage(bundle);
	}
}

package com.welrira.search.results;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The order of search results as the server sends it. The client only caches it, so it is kept as
 * it came and written back unchanged.
 */
public final class SearchSort implements BundleProvider {

	public static final SearchSort EMPTY = new SearchSort(new TypedBundle());

	private final TypedBundle content;

	private SearchSort(TypedBundle content) {
		this.content = content;
	}

	/**
	 * A null holder gives null, not EMPTY.
	 */
	public static SearchSort fromStorage(StorageHolder holder) {
		return holder != null ? new SearchSort(new TypedBundle(holder.getBundle())) : null;
	}

	@Override
	public final TypedBundle toBundle() {
		return new TypedBundle(content);
	}
}

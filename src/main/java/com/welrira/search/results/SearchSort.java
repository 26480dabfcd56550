package com.welrira.search.results;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The free search settings as the server sends them (resource "search.srt"): the example queries
 * that the search fields hint at ("examples") and the search shortcuts offered under the search
 * box ("shortcuts"). Kept as it came and written back unchanged.
 */
public final class SearchSort implements BundleProvider {

	public static final SearchSort EMPTY = new SearchSort(new TypedBundle());

	private final TypedBundle content;

	/**
	 * Null when the server gave none.
	 */
	public final String[] examples;

	private SearchSort(TypedBundle content) {
		this.content = content;
		this.examples = content.getStringArray("examples");
	}

	/**
	 * The search shortcuts in the order the server gave them.
	 */
	public final List<LabeledQuery> getItems() {
		final List<LabeledQuery> items = new ArrayList<LabeledQuery>();
		final TypedBundle[] shortcuts = content.getBundleArray("shortcuts");
		if (shortcuts != null) {
			for (TypedBundle shortcut : shortcuts) {
				items.add(new LabeledQuery(shortcut));
			}
		}
		return items;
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

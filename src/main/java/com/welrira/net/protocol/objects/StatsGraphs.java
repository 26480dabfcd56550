package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A titled set of statistics graphs. A missing item list gives none.
 */
public final class StatsGraphs implements BundleProvider {

	public final String title;
	public final StatsGraphData[] items;

	public StatsGraphs(TypedBundle bundle) {

		this.title = bundle.getString("title");
		TypedBundle[] bundles = bundle.getBundleArray("items");
		this.items = new StatsGraphData[bundles != null ? bundles.length : 0];
		for(int i = 0; i < items.length; i++) {
			items[i] = new StatsGraphData(bundles[i]);
		}
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("title", title);
		bundle.put("items", items);
		return bundle;
	}

	/**
	 * A null bundle gives null.
	 */
	public static StatsGraphs fromBundle(TypedBundle bundle) {

		return bundle != null ? new StatsGraphs(bundle) : null;
	}
}

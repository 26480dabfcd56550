package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The driving-statistics page: its graphs and two optional figures shown under them.
 */
public final class UbiStatsData implements BundleProvider {

	public final StatsGraphs graphs;
	public final Long firstValue;
	public final Long secondValue;

	public UbiStatsData(TypedBundle bundle) {

		this.graphs = StatsGraphs.fromBundle(bundle.getBundle("graphs"));
		this.firstValue = bundle.getLong("first.value");
		this.secondValue = bundle.getLong("second.value");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("graphs", graphs);
		bundle.put("first.value", firstValue);
		bundle.put("second.value", secondValue);
		return bundle;
	}
}

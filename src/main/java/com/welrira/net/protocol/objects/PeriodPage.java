package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Driving statistics of one reward period: the main graph, the other graphs, the period's start
 * and end (epoch milliseconds), the rate earned and the rewards table. Every field is optional.
 */
public final class PeriodPage implements BundleProvider {

	public final Long id;
	public final StatsGraphData graphData;
	public final StatsGraphs graphs;
	public final Long startTime;
	public final Long endTime;
	public final Float rate;
	public final RewardsTableData rewardsTable;

	public PeriodPage(TypedBundle bundle) {

		this.id = bundle.getLong("id");
		this.graphData = StatsGraphData.fromBundle(bundle.getBundle("graph.data"));
		this.graphs = StatsGraphs.fromBundle(bundle.getBundle("graphs"));
		this.startTime = bundle.getLong("start.time");
		this.endTime = bundle.getLong("end.time");
		this.rate = bundle.getFloat("rate");
		this.rewardsTable = RewardsTableData.fromBundle(bundle.getBundle("rewards.table"));
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("id", id);
		bundle.put("graph.data", graphData);
		bundle.put("graphs", graphs);
		bundle.put("start.time", startTime);
		bundle.put("end.time", endTime);
		bundle.put("rate", rate);
		bundle.put("rewards.table", rewardsTable);
		return bundle;
	}
}

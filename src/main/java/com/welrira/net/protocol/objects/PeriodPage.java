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

		TypedBundle ts = new TypedBundle();
		ts.put("id", id);
		ts.put("graph.data", graphData);
		ts.put("graphs", graphs);
		ts.put("start.time", startTime);
		ts.put("end.time", endTime);
		ts.put("rate", rate);
		ts.put("rewards.table", rewardsTable);
		return ts;
	}
}

package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The page that tells how to collect a reward: a title and the rewards table.
 */
public final class RewardPage implements BundleProvider {

	public final String title;
	public final RewardsTableData rewardsTable;

	public RewardPage(TypedBundle bundle) {

		this.title = bundle.getString("title");
		this.rewardsTable = RewardsTableData.fromBundle(bundle.getBundle("rewards.table"));
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("title", title);
		bundle.put("rewards.table", rewardsTable);
		return bundle;
	}
}

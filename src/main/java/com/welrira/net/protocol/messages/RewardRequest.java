/*
 * Reads the reward screen of command 131157: HTML info, regulations URL, a trips page, and period
 * and reward pages built from sub-bundles.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.objects.RewardPage;
import com.welrira.net.protocol.objects.PeriodPage;
import com.welrira.net.protocol.objects.RecentTripsData;

public class RewardRequest extends com.welrira.net.protocol.BaseResponse {

	public RewardRequest() {
		super(131157);
	}

	public final String getHtmlInfo() {
		return this.getData().getString("html.info");
	}

	public final String getRegulationsUrl() {
		return this.getData().getString("regulations.url");
	}

	public final RecentTripsData getTripsPage() {
		// The trips and current period bundles reach their constructors unchecked, while the
		// previous period and reward pages are null-guarded.
		return new RecentTripsData(this.getData().getBundle("trips.page"));
	}

	public final PeriodPage getCurrentPeriodPage() {
		return new PeriodPage(this.getData().getBundle("current.period.page"));
	}

	public final PeriodPage getPreviousPeriodPage() {
		StorageHolder temp = this.getData().getBundle("previous.period.page");
		// A missing previous period gives null; otherwise PeriodPage gets the holder's inner
		// bundle.
		return temp == null ? null : new PeriodPage(temp.getBundle());
	}

	public final RewardPage getRewardPage() {
		StorageHolder temp = this.getData().getBundle("get.reward.page");
		return temp == null ? null : new RewardPage(temp.getBundle());
	}

}

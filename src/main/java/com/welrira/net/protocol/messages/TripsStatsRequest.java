/*
 * Reads trip statistics pages for command 131159, covering the trips, stats, card and help pages
 * plus color mappings.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.ColorMapping;
import com.welrira.net.protocol.objects.DriveCardData;
import com.welrira.net.protocol.objects.UbiHelpData;
import com.welrira.net.protocol.objects.UbiStatsData;
import com.welrira.net.protocol.objects.RecentTripsData;

public class TripsStatsRequest extends BaseResponse {

	public TripsStatsRequest() {
		super(131159);
	}

	public final RecentTripsData getTripsPage() {

		// The trips page bundle reaches the constructor without a null check, unlike the stats,
		// card and help pages.
		return new RecentTripsData(getData().getBundle("trips.page"));
	}

	public final UbiStatsData getStatsPage() {
		StorageHolder temp = getData().getBundle("stats.page");
		// Null when absent; otherwise UbiStatsData gets the holder's inner bundle, the same
		// pattern getCardPage and getHelpPage use.
		return temp == null ? null : new UbiStatsData(temp.getBundle());
	}

	public final ColorMapping[] getColorMappings() {
		TypedBundle[] temp = getData().getBundleArray("color.mappings");
		// Starts as an empty array, so a missing list returns length zero and never null; three
		// bundles give three mappings in order.
		ColorMapping[] fill = new ColorMapping[0];

		if (temp != null) {
			fill = new ColorMapping[temp.length];

			for (int i = 0; i < temp.length; i++) {
				fill[i] = new ColorMapping(temp[i]);
			}

		}

		return fill;
	}

	public final DriveCardData getCardPage() {
		StorageHolder temp = getData().getBundle("card.page");
		return temp == null ? null : new DriveCardData(temp.getBundle());
	}

	public final UbiHelpData getHelpPage() {
		StorageHolder temp = getData().getBundle("help.page");
		return temp == null ? null : new UbiHelpData(temp.getBundle());
	}

}

/*
 * Runnable that opens MapViewActivity to show one search result. It builds a query with the given
 * favorite as its source and pairs it with MapSearchResults wrapping the list item.
 */
package com.welrira.ui.activity.menus.settings.debug;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.ui.activity.map.MapSearchResults;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.utils.PointListItem;
import com.welrira.utils.freesearch.QueryBuilder;

final class ShowMapRunnable implements Runnable {

	private final SettingsDebugActivity.PointLookupCallback owner;
	private final FavoriteLocation point;
	private final PointListItem item;

	ShowMapRunnable(SettingsDebugActivity.PointLookupCallback owner, FavoriteLocation point, PointListItem item) {
		this.owner = owner;
		this.point = point;
		this.item = item;
	}

	@Override
	public final void run() {
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.source = point;
		// The owner both builds and starts the intent, and the intent is sent with the
		// extra.exported flag set to true.
		owner.startActivity(MapViewActivity.searchResultsIntent(owner, queryBuilder.build(), new MapSearchResults(item)).putExtra("extra.exported", true));
	}
}

/*
 * Serves the rows of one widget list, recent or favorite, chosen by the MIME type set on the
 * service intent. onDataSetChanged loads the user locations, keeps at most ten and hands them to
 * RouteInfoCache. getViewAt fills each row with the name, a fill-in intent and the cached travel
 * time and description from the last widget location to that place.
 */
package com.welrira.widget.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.welrira.datamodel.GeoPoint;
import com.welrira.legacy.R;
import com.welrira.model.FavoritesService;
import com.welrira.model.FavoritesStore;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.core.FileSettingsStorage;
import com.welrira.services.core.ManagerBinding;
import com.welrira.utils.FormatUtils;
import com.welrira.widget.cache.RouteCacheStore;
import com.welrira.widget.cache.RouteInfoCache;
import com.welrira.widget.exported.WidgetEntryPointActivity;

import java.util.ArrayList;
import java.util.List;

final class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
	/**
	 * A single RemoteViews is refilled and returned for every row, so each getViewAt call must set
	 * every field it shows.
	 */
	private final RemoteViews views;
	private String cacheKey;

	private final String intentType;
	private List<FavoriteLocation> locations;
    private RouteInfoCache cache;

	/**
	 * Loads the list right away so getCount is safe even before the widget host calls
	 * onDataSetChanged.
	 */
	WidgetRemoteViewsFactory(Context context, Intent intent) {
		this.context = context;
		this.intentType = intent.getType();
        this.cache = new RouteInfoCache(context);
        this.views = new RemoteViews(context.getPackageName(), R.layout.widget_item);
		this.onDataSetChanged();
	}

    @Override
    public final void onCreate() {
		this.cacheKey = RouteCacheStore.INSTANCE.getReversedDeviceId(context);
    }

	@Override
	public final int getCount() {
		return locations.size();
	}

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final RemoteViews getViewAt(int i) {
		// Positions past the current list, for example after it shrank during a reload, yield null
		// instead of an index error.
		if (i >= getCount()) {
			return null;
		}

		final FavoriteLocation location = this.locations.get(i);
		this.views.setTextViewText(R.id.name, location.getName());
        // The fill-in intent carries the location and is merged into the list's template from
        // WelriRaWidgetProvider.
        this.views.setOnClickFillInIntent(R.id.widget_item, WidgetEntryPointActivity.createLocationIntent(location));

        final GeoPoint geoPoint = location.location.getLocationNode();
        // The route is looked up from the cache's last stored widget location to this place's
        // point.
        final RouteInfo routeInfo = this.cache.getRouteInfo(this.cache.getLastLocation(), geoPoint);

        this.views.setTextViewText(R.id.travel_time, routeInfo.getTravelTime());

        final String description = routeInfo.getDescription();
        // A blank description hides the line with GONE, so the row takes no space for it.
        if (FormatUtils.isNotBlank(description)) {
            this.views.setViewVisibility(R.id.description, View.VISIBLE);
            this.views.setTextViewText(R.id.description, description);
        } else {
            this.views.setViewVisibility(R.id.description, View.GONE);
        }

		return this.views;
	}

	@Override
	public final RemoteViews getLoadingView() {
		return null;
	}

    @Override
	public final void onDataSetChanged() {
		final FavoritesStore store = new FavoritesStore(new FileSettingsStorage().createStorage(this.context, ManagerBinding.USER_LOCATIONS));
		final List<FavoriteLocation> all = store.getLocations();
		final List<FavoriteLocation> sorted;
		// Recent keeps the stored order as a copy. Favorites goes through
		// FavoritesService.sortedNamed. Any other type throws IllegalArgumentException.
		if ("application/x-recent-locations".equals(this.intentType)) {
			sorted = new ArrayList<>();
			for (FavoriteLocation location : all) {
				sorted.add(location);
			}
		} else if ("application/x-favorite-locations".equals(this.intentType)) {
			sorted = FavoritesService.sortedNamed(all);
		} else {
			throw new IllegalArgumentException();
		}

		// Caps the list at ten: 14 stored locations give the first 10, and 3 give all 3. The
		// result is a subList view over sorted.
		this.locations = sorted.subList(0, Math.min(sorted.size(), 10));
		// The capped list is passed on, so the cache works on the same locations the rows show.
		this.cache.storeLocations(locations);
	}

	@Override
	public final void onDestroy() {
	}

	/**
	 * The type also makes the recent and favorites service intents unequal under
	 * Intent.filterEquals.
	 */
	static Intent toRecentIntent(Intent intent) {
		return intent.setType("application/x-recent-locations");
	}

	static Intent toFavoritesIntent(Intent intent) {
		return intent.setType("application/x-favorite-locations");
	}
}

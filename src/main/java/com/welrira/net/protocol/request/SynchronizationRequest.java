package com.welrira.net.protocol.request;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.DeclarationList;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.FeatureSettings;
import com.welrira.net.protocol.objects.HistoryPayload;
import com.welrira.net.protocol.objects.RevisionDigest;

/**
 * Request 0x10012: the digests of favourites, route history, stored routes and settings, each with
 * its data when that section is uploaded. The reply is a SyncStateRequest (0x20012), which uses the
 * same keys. A null section is left out.
 */
public final class SynchronizationRequest extends BaseResponse {

	public static final int TYPE = 0x00010012;
	public static final String FAVORITES_HASH = "favorites.hash";
	public static final String FAVORITES = "favorites.updated";
	public static final String HISTORY_HASH = "route.history.hash";
	public static final String HISTORY = "route.history.updated";
	public static final String ROUTES_HASH = "stored.declaration.data.list.hash";
	public static final String ROUTES = "stored.declaration.data.list.updated";
	public static final String SETTINGS_HASH = "settings.hash";
	public static final String SETTINGS = "settings.updated";

	/**
	 * The sections as given, for the log.
	 */
	private final FavoriteLocationList favorites;
	private final HistoryPayload history;
	private final DeclarationList routes;

	public SynchronizationRequest(RevisionDigest favoritesDigest, FavoriteLocationList favorites,
			RevisionDigest historyDigest, HistoryPayload history, RevisionDigest routesDigest,
			DeclarationList routes, RevisionDigest settingsDigest, FeatureSettings settings) {
		super(TYPE);
		getData().put(FAVORITES_HASH, favoritesDigest);
		getData().put(FAVORITES, favorites);
		getData().put(HISTORY_HASH, historyDigest);
		getData().put(HISTORY, history);
		getData().put(ROUTES_HASH, routesDigest);
		getData().put(ROUTES, routes);
		getData().put(SETTINGS_HASH, settingsDigest);
		getData().put(SETTINGS, settings);
		this.favorites = favorites;
		this.history = history;
		this.routes = routes;
	}

	public final RevisionDigest getFavoritesDigest() {
		return digest(FAVORITES_HASH);
	}

	public final FavoriteLocationList getFavorites() {
		return favorites;
	}

	public final RevisionDigest getHistoryDigest() {
		return digest(HISTORY_HASH);
	}

	public final HistoryPayload getHistory() {
		return history;
	}

	public final RevisionDigest getRoutesDigest() {
		return digest(ROUTES_HASH);
	}

	public final DeclarationList getRoutes() {
		return routes;
	}

	private RevisionDigest digest(String key) {
		TypedBundle bundle = getData().getBundle(key);
		return bundle == null ? null : new RevisionDigest(bundle);
	}
}

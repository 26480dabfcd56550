/*
 * Reads sync state for command 131090 as pairs of a hash and an update for favorites, route
 * history, stored declarations and settings. Hash getters return null when their bundle is absent
 * and otherwise wrap it in a RevisionDigest; update getters parse their bundle, mostly through
 * fromStorage.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.FeatureSettings;
import com.welrira.net.protocol.objects.HistoryPayload;
import com.welrira.net.protocol.objects.DeclarationList;
import com.welrira.net.protocol.objects.RevisionDigest;

public final class SyncStateRequest extends BaseResponse {

	public SyncStateRequest() {
		super(131090);
	}

	public final RevisionDigest getFavoritesHash() {
		TypedBundle temp = this.getData().getBundle("favorites.hash");
		return temp == null ? null : new RevisionDigest(temp);
	}

	public final FavoriteLocationList getFavoritesUpdated() {
		// The bundle goes to fromStorage without a null check, as in the declaration and settings
		// update getters.
		return FavoriteLocationList.fromStorage(this.getData().getBundle("favorites.updated"));
	}

	public final RevisionDigest getRouteHistoryHash() {
		TypedBundle temp = this.getData().getBundle("route.history.hash");
		return temp == null ? null : new RevisionDigest(temp);
	}

	public final HistoryPayload getRouteHistoryUpdated() {
		TypedBundle temp = this.getData().getBundle("route.history.updated");
		// The only update getter that null-guards its bundle and uses a constructor instead of
		// fromStorage.
		return temp == null ? null : new HistoryPayload(temp);
	}

	public final RevisionDigest getDeclarationDataListHash() {
		// This key carries the stored. prefix, unlike the other hash keys.
		TypedBundle temp = this.getData().getBundle("stored.declaration.data.list.hash");
		return temp == null ? null : new RevisionDigest(temp);
	}

	public final DeclarationList getDeclarationDataListUpdated() {
		return DeclarationList.fromStorage(this.getData().getBundle("stored.declaration.data.list.updated"));
	}

	public final RevisionDigest getSettingsHash() {
		TypedBundle bundle = this.getData().getBundle("settings.hash");
		return bundle == null ? null : new RevisionDigest(bundle);
	}

	public final FeatureSettings getSettingsUpdated() {
		return FeatureSettings.fromStorage(this.getData().getBundle("settings.updated"));
	}

}

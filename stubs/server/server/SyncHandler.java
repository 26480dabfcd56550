/*
 * Stand-in for the app's backend, which cannot be had: a plain server on this machine that speaks
 * the app's packet protocol with the client's own classes. Not part of the app.
 */
package server;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.messages.HashResponse;
import com.welrira.net.protocol.messages.SyncStateRequest;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.FavoriteLocationList;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.request.FavoriteLocationsRequest;
import com.welrira.net.protocol.request.SynchronizationRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's favourites, route history, stored routes and settings, each kept as the digest
 * and data of the last upload, synced by their digests:
 * <ul>
 * <li>an uploaded section whose revision is not older than the kept one replaces it, and the reply
 * gives its digest back, so both sides hold the same digest;</li>
 * <li>otherwise the reply gives the kept digest, with the kept data when the kept revision is not
 * older than the client's and the digests differ (a purge sends revision -1, so it gets all);</li>
 * <li>a section the server has never had is left out of the reply.</li>
 * </ul>
 * Favourite changes (FavoriteLocationsRequest) apply to the kept favourites and raise their
 * revision.
 */
final class SyncHandler implements RequestHandler {

	private static final String[][] SECTIONS = {
			{ SynchronizationRequest.FAVORITES_HASH, SynchronizationRequest.FAVORITES },
			{ SynchronizationRequest.HISTORY_HASH, SynchronizationRequest.HISTORY },
			{ SynchronizationRequest.ROUTES_HASH, SynchronizationRequest.ROUTES },
			{ SynchronizationRequest.SETTINGS_HASH, SynchronizationRequest.SETTINGS },
	};

	void registerWith(StandInServer server) {
		server.register(SynchronizationRequest.TYPE, false, this);
		server.register(FavoriteLocationsRequest.TYPE, false, new RequestHandler() {
			@Override
			public BaseResponse handle(Session session, BaseResponse request) {
				return applyFavorites(session.account, request.getData().getBundleArray(FavoriteLocationsRequest.OPERATIONS));
			}
		});
	}

	private static int revision(RevisionDigest digest) {
		return digest == null || digest.revision == null ? -1 : digest.revision.intValue();
	}

	@Override
	public BaseResponse handle(Session session, BaseResponse request) {
		TypedBundle data = request.getData();
		SyncStateRequest reply = new SyncStateRequest();
		synchronized (session.account) {
			for (String[] section : SECTIONS) {
				TypedBundle sentDigest = data.getBundle(section[0]);
				RevisionDigest client = sentDigest != null ? new RevisionDigest(sentDigest) : null;
				TypedBundle uploaded = data.getBundle(section[1]);
				TypedBundle[] kept = session.account.sections.get(section[0]);
				RevisionDigest server = kept != null ? new RevisionDigest(kept[0]) : null;
				if (uploaded != null && client != null && revision(client) >= revision(server)) {
					session.account.sections.put(section[0], new TypedBundle[] { sentDigest, uploaded });
					reply.getData().put(section[0], sentDigest);
				} else if (server != null) {
					reply.getData().put(section[0], kept[0]);
					if (!server.equals(client) && revision(server) >= revision(client)) {
						reply.getData().put(section[1], kept[1]);
					}
				}
			}
		}
		return reply;
	}

	/**
	 * Each operation adds its location (replacing an equal one) or removes it, in order; the
	 * reply is the new digest: the next revision, with the SHA-1 made from the list.
	 */
	private BaseResponse applyFavorites(Accounts.Account account, TypedBundle[] operations) {
		HashResponse reply = new HashResponse();
		synchronized (account) {
			TypedBundle[] kept = account.sections.get(SynchronizationRequest.FAVORITES_HASH);
			List<FavoriteLocation> list = new ArrayList<FavoriteLocation>();
			RevisionDigest old = null;
			if (kept != null) {
				old = new RevisionDigest(kept[0]);
				FavoriteLocationList stored = FavoriteLocationList.fromStorage(kept[1]);
				for (FavoriteLocation f : stored) {
					list.add(f);
				}
			}
			for (int i = 0; operations != null && i < operations.length; i++) {
				FavoriteLocation location = new FavoriteLocation(operations[i].getBundle("location"));
				list.remove(location);
				if (operations[i].getByte("type").byteValue() == 0) {
					list.add(location);
				}
			}
			FavoriteLocationList updated = new FavoriteLocationList(list.toArray(new FavoriteLocation[list.size()]));
			RevisionDigest digest = new RevisionDigest(old != null ? old.objectId : null, Integer.valueOf(revision(old) + 1),
					RevisionDigest.fromParts(updated).sha1);
			account.sections.put(SynchronizationRequest.FAVORITES_HASH, new TypedBundle[] { digest.toBundle(), updated.toBundle() });
			reply.getData().put("hash", digest);
		}
		return reply;
	}
}

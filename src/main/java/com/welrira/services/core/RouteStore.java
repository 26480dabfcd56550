package com.welrira.services.core;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.DeclarationList;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RouteRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The user's saved routes with the revision they are synchronised under. Each local change raises
 * the revision by one (a missing revision counts as 0) and clears the digest bytes; routes and a
 * revision taken from the server replace both as they come.
 */
public final class RouteStore implements TypedBundle.BundleProvider {
    private final List<RouteRequest> routes = new ArrayList<RouteRequest>();
    private RevisionDigest digest;

    public RouteStore(TypedBundle bundle) {
        final TypedBundle hash = bundle.getBundle("routes.hash");
        this.digest = hash != null ? new RevisionDigest(hash) : new RevisionDigest(null, Integer.valueOf(-1), new byte[0]);
        final RouteRequest[] stored = RouteRequest.fromStorageArray(bundle.getBundleArray("routes.list"));
        if (stored != null) {
            for (RouteRequest request : stored) {
                routes.add(request);
            }
        }
    }

    @Override
    public final synchronized TypedBundle toBundle() {
        final TypedBundle bundle = new TypedBundle();
        bundle.putBundleArray("routes.list", getAll());
        bundle.putBundle("routes.hash", digest);
        return bundle;
    }

    public final synchronized RouteRequest[] getAll() {
        return routes.toArray(new RouteRequest[routes.size()]);
    }

    public final synchronized RevisionDigest getDigest() {
        return digest;
    }

    final synchronized void setRevision(RevisionDigest revision) {
        this.digest = revision;
    }

    final synchronized void setAll(DeclarationList requests) {
        routes.clear();
        for (RouteRequest request : requests) {
            routes.add(request);
        }
    }

    final synchronized void add(RouteRequest request) {
        routes.add(request);
        bump();
    }

    /**
     * The route keeps its id and name; false when no route has that id.
     */
    final synchronized boolean update(UUID routeId, PointDeclaration declaration, boolean driving) {
        final int index = indexOf(routeId);
        if (index < 0) {
            return false;
        }
        final RouteRequest old = routes.get(index);
        routes.set(index, new RouteRequest(old.uuid, old.name, declaration, driving, System.currentTimeMillis()));
        bump();
        return true;
    }

    final synchronized boolean remove(UUID routeId) {
        final int index = indexOf(routeId);
        if (index < 0) {
            return false;
        }
        routes.remove(index);
        bump();
        return true;
    }

    final synchronized boolean clear() {
        if (routes.isEmpty()) {
            return false;
        }
        routes.clear();
        bump();
        return true;
    }

    final synchronized void rename(UUID routeId, String name) {
        final int index = indexOf(routeId);
        if (index >= 0) {
            final RouteRequest old = routes.get(index);
            routes.set(index, new RouteRequest(old.uuid, name, old.declaration, old.flagged, System.currentTimeMillis()));
            bump();
        }
    }

    private int indexOf(UUID routeId) {
        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).uuid.equals(routeId)) {
                return i;
            }
        }
        return -1;
    }

    private void bump() {
        final Integer revision = digest.revision;
        digest = new RevisionDigest(digest.objectId, Integer.valueOf((revision != null ? revision.intValue() : 0) + 1), new byte[0]);
    }
}

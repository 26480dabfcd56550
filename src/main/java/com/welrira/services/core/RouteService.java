package com.welrira.services.core;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.DeclarationList;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.RouteRequest;
import com.welrira.services.map.RouteRepresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps saved route requests in a RouteStore and calls notifyChanged after each mutation, so the
 * service base sees every change.
 */
public final class RouteService extends ServiceBase {

    final RouteStore routes;

    public RouteService(ServiceBase.ServiceContext core, TypedBundle storage) {
        super(core);
        this.routes = new RouteStore(storage);
    }

    @Override
    protected final TypedBundle.BundleProvider getStorage() {
        return routes;
    }

    public final List<RouteRepresentation> getRoutes() {
        RouteRequest[] routes = this.routes.getAll();
        List<RouteRepresentation> entries = new ArrayList<RouteRepresentation>(routes.length);
        for (RouteRequest request : routes)
            entries.add(new RouteRepresentation(request));
        return entries;
    }

    /**
     * Returns the new route's id, or null when the declaration has fewer than two points and
     * nothing was stored.
     */
    public final UUID addRoute(String name, PointDeclaration declaration, boolean driving) {
        UUID newId = null;
        // a route needs at least two points
        if (declaration.path.size() > 1) {
            RouteRequest request = new RouteRequest(UUID.randomUUID(), name, declaration, driving, System.currentTimeMillis());
            newId = request.uuid;
            this.routes.add(request);
            notifyChanged();
        }
        return newId;
    }

    public final void updateRoute(UUID routeId, PointDeclaration declaration, boolean driving) {
        // notifyChanged fires only when the store reports a change; the same rule holds for remove,
        // delete and clear.
        if (this.routes.update(routeId, declaration, driving)) {
            notifyChanged();
        }
    }

    public final void removeRoute(UUID routeId) {
        if (this.routes.remove(routeId)) {
            notifyChanged();
        }
    }

    public final void deleteRoute(UUID routeId) {
        if (this.routes.remove(routeId)) {
            notifyChanged();
        }
    }

    public final void clearRoutes() {
        if (routes.clear()) {
            notifyChanged();
        }
    }

    public final void renameRoute(UUID routeId, String name) {
        // Unlike the other mutators, rename always calls notifyChanged, whatever the store did.
        this.routes.rename(routeId, name);
        notifyChanged();
    }

    public final synchronized DeclarationList exportRoutes() {
        return new DeclarationList(this.routes.getAll());
    }

    /**
     * Replaces all stored routes and records the revision they belong to; notifyChanged fires even if
     * nothing differs.
     */
    public final void restoreRoutes(RevisionDigest revision, DeclarationList requests) {
        this.routes.setRevision(revision);
        this.routes.setAll(requests);
        notifyChanged();
    }
}

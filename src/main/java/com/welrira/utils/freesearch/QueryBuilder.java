package com.welrira.utils.freesearch;

import com.welrira.datamodel.GeoPoint;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.search.results.LabeledQuery;

/**
 * Mutable form of QueryParams that the search screens fill in step by step: the typed text, a
 * labelled shortcut query, and the point the search is about (the place searched around, or the
 * one point whose results are shown); the route searched along (its token), and the address
 * searched for when no text is typed.
 */
public final class QueryBuilder {
    public String query;
    public LabeledQuery location;
    public FavoriteLocation source;
    public NetLocation routeId;
    public GeoPoint address;

    public QueryBuilder() {
    }

    /**
     * Starts from the given params; null starts empty.
     */
    public QueryBuilder(QueryParams params) {
        if (params != null) {
            this.query = params.query;
            this.location = params.location;
            this.source = params.filters;
            this.routeId = params.options;
        }
    }

    public final QueryParams build() {
        return new QueryParams(query == null && address != null ? address.describe() : query, location, source, routeId);
    }
}

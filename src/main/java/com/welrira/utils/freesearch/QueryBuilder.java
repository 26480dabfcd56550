package com.welrira.utils.freesearch;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.search.results.LabeledQuery;

/**
 * Mutable form of QueryParams that the search screens fill in step by step: the typed text, a
 * labelled shortcut query, and the point the search is about (the place searched around, or the
 * one point whose results are shown).
 */
public final class QueryBuilder {
    public String query;
    public LabeledQuery location;
    public FavoriteLocation source;
    private NetLocation options;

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
            this.options = params.options;
        }
    }

    public final QueryParams build() {
        return new QueryParams(query, location, source, options);
    }
}

package com.welrira.search.results;

import com.welrira.model.storage.TypedBundle;

/**
 * A group of free search results of one category, listed as a header above its places.
 */
public final class SearchGroup {
    public final String name;
    public final Integer groupId;
    /**
     * The id of the marker icon of the group's location.
     */
    public final Integer location;

    public SearchGroup(final TypedBundle savedState) {
        this.name = savedState.getString("name");
        this.groupId = savedState.getInteger("group.id");
        this.location = savedState.getInteger("mrk.icon.id");
    }
}

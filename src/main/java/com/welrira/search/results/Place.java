/*
 * Extends SearchResult with a place id and type, a category, icons, styling flags, a description
 * and provider data, all saved to and restored from a TypedBundle. Its bundle nests SearchResult's
 * bundle under "super", which in turn nests BaseSearchResult's, so restoring walks three levels.
 * Equality adds only category and place type to the inherited fields, so two places that differ
 * only in id, description, icons, flags or provider data are equal.
 */
package com.welrira.search.results;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.PlaceProviderData;

public class Place extends SearchResult {
    public final short placeType;
    public final long placeId;
    public final int category;

    public final Integer iconId;
    public final String iconStore;
    public final Integer mrkIconId;
    public final boolean highlight;
    public final boolean boldFont;
    public final PlaceProviderData providerData;

    private final String description;

    public Place(final TypedBundle savedState) {
        super(savedState.getBundle("super"));
        this.placeType = savedState.getShort("place.type");
        this.description = savedState.getString("description");
        this.placeId = savedState.getLong("id");
        // If getInteger returns null here, unboxing into the int field throws
        // NullPointerException.
        this.category = savedState.getInteger("category");
        this.iconId = savedState.getInteger("icon.id");
        this.iconStore = savedState.getString("icon.store");
        this.mrkIconId = savedState.getInteger("mrk.icon.id");
        this.boldFont = savedState.getBoolean("bold.font");
        this.highlight = savedState.getBoolean("highlight");
        this.providerData = PlaceProviderData.fromHolder(savedState.getBundle("place.provider.data"));
    }

    @Override
    public TypedBundle toBundle() {
        final TypedBundle savedState = new TypedBundle();
        savedState.putBundle("super", super.toBundle());
        savedState.putShort("place.type", this.placeType);
        savedState.putString("description", this.description);
        savedState.putLong("id", this.placeId);
        savedState.putInt("category", this.category);
        // Icon id and icon store are written only as a pair; if either is null, neither key is
        // saved.
        if (iconId != null && iconStore != null) {
            savedState.putInt("icon.id", iconId);
            savedState.putString("icon.store", iconStore);
        }
        if (mrkIconId != null)
            savedState.putInt("mrk.icon.id", mrkIconId);
        savedState.putBoolean("bold.font", boldFont);
        savedState.putBoolean("highlight", highlight);
        // Provider data is stored as a nested bundle and read back through
        // PlaceProviderData.fromHolder.
        savedState.putBundle("place.provider.data", providerData);

        return savedState;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + category;
        result = prime * result + placeType;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // obj is non-null at this point, because super.equals has already returned false for null.
        if (getClass() != obj.getClass())
            return false;
        final Place other = (Place) obj;
        if (category != other.category)
            return false;
        if (placeType != other.placeType)
            return false;
        return true;
    }
}

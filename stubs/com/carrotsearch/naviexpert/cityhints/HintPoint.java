// Stand-in for the city-hints library's HintPoint (not served by any registry here): a favorite or
// recent place offered as a hint, with the icon its row shows. It is its own IHint.
package com.carrotsearch.naviexpert.cityhints;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.ui.graphics.DrawableKey;

public final class HintPoint implements IHint {

    private final FavoriteLocation location;
    private final DrawableKey iconId;

    public HintPoint(FavoriteLocation location, DrawableKey iconId) {
        this.location = location;
        this.iconId = iconId;
    }

    public FavoriteLocation getLocation() {
        return location;
    }

    public DrawableKey getIconId() {
        return iconId;
    }

    @Override
    public HintPoint getHintPoint() {
        return this;
    }

    /** The label when the place has one, else the place's own name. */
    @Override
    public String getName() {
        return location.getDisplayName();
    }

    /**
     * The texts the hint is found by: the shown name and, for a labelled place, the place's own
     * name too (so "Home" is also found by its street).
     */
    String[] getSearchTexts() {
        return new String[] {location.getDisplayName(), location.location.getName()};
    }

    @Override
    public String toString() {
        return getName();
    }
}

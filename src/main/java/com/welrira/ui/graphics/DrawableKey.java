package com.welrira.ui.graphics;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.ui.graphics.icons.IconStoreKind;

/**
 * Names a drawable without holding it: a drawable resource, an SVG path kept in a string
 * resource, or an icon of one of the server's icon stores. DrawableFactory turns a key into a
 * Drawable; keys are compared by value, so they serve as cache keys and survive parcelling.
 */
public final class DrawableKey implements Parcelable {
    /** Standard size of the SVG maneuver paths, in path units. */
    private static final float SVG_SIZE = 100f;

    public static final Parcelable.Creator<DrawableKey> CREATOR = new Parcelable.Creator<DrawableKey>() {
        @Override
        public DrawableKey createFromParcel(Parcel source) {
            Type kind = Type.values()[source.readInt()];
            int id = source.readInt();
            String store = source.readString();
            float width = source.readFloat();
            float height = source.readFloat();
            return new DrawableKey(kind, id, store != null ? IconStoreKind.valueOf(store) : null, width, height);
        }

        @Override
        public DrawableKey[] newArray(int size) {
            return new DrawableKey[size];
        }
    };

    public enum Type {
        RESOURCE_DRAWABLE,
        RESOURCE_VECTOR,
        LAYERED_IMAGE
    }

    public final Type kind;
    public final int id;
    public final IconStoreKind storeKind;
    public final float width;
    public final float height;

    private DrawableKey(Type kind, int id, IconStoreKind storeKind, float width, float height) {
        this.kind = kind;
        this.id = id;
        this.storeKind = storeKind;
        this.width = width;
        this.height = height;
    }

    public static DrawableKey fromResource(int drawableId) {
        return new DrawableKey(Type.RESOURCE_DRAWABLE, drawableId, null, 0f, 0f);
    }

    /**
     * An SVG path held in a string resource, drawn at the standard maneuver size.
     */
    public static DrawableKey forSvg(int stringId) {
        return new DrawableKey(Type.RESOURCE_VECTOR, stringId, null, SVG_SIZE, SVG_SIZE);
    }

    public static DrawableKey fromIcon(int iconId, IconStoreKind storeKind) {
        return new DrawableKey(Type.LAYERED_IMAGE, iconId, storeKind, 0f, 0f);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DrawableKey)) return false;
        DrawableKey other = (DrawableKey) o;
        return kind == other.kind && id == other.id && storeKind == other.storeKind
                && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        int result = kind.hashCode();
        result = 31 * result + id;
        result = 31 * result + (storeKind != null ? storeKind.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DrawableKey(" + kind + ", " + id + (storeKind != null ? ", " + storeKind : "") + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind.ordinal());
        dest.writeInt(id);
        dest.writeString(storeKind != null ? storeKind.name() : null);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }
}

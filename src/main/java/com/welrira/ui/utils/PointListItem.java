package com.welrira.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.utils.DataChunkParcelable;

/**
 * A point row of a list (recent and favourite points, search results, transport stops, car
 * parks) or a header row between groups of results. PointListItemFactory builds them;
 * PointViewHolder shows them.
 */
public final class PointListItem implements IPointListItem, Parcelable {
    public static final Parcelable.Creator<PointListItem> CREATOR = new Parcelable.Creator<PointListItem>() {
        @Override
        public PointListItem createFromParcel(Parcel source) {
            return new PointListItem(source);
        }

        @Override
        public PointListItem[] newArray(int size) {
            return new PointListItem[size];
        }
    };

    public enum ItemType {
        DEFAULT,
        PUBLIC_TRANSPORT
    }

    public final String label;
    public final String underLabel;
    /** The location the row stands for; null for text-only rows and headers. */
    public final FavoriteLocation point;
    public final DrawableKey icon;
    /** Short text under the icon: distance, departure time or status. */
    public final String underIconLabel;
    public final DrawableKey marker;
    /** Typeface style of the label (Typeface.NORMAL or BOLD). */
    public final int typefaceStyle;
    public final boolean highlighted;
    public final boolean header;
    public final Integer waypointIndex;
    public final ItemType itemType;
    public final String travelTime;
    public final boolean travelTimeLoading;
    public final String dynamicParking;

    public PointListItem(String label, String underLabel, FavoriteLocation point, DrawableKey icon, String underIconLabel,
                         DrawableKey marker, boolean header, ItemType itemType) {
        this(label, underLabel, point, icon, underIconLabel, marker, 0, false, header, null, itemType, null, false, null);
    }

    public PointListItem(String label, String underLabel, FavoriteLocation point, DrawableKey icon, String underIconLabel,
                         DrawableKey marker, int typefaceStyle, boolean highlighted, boolean header, Integer waypointIndex,
                         ItemType itemType, String dynamicParking) {
        this(label, underLabel, point, icon, underIconLabel, marker, typefaceStyle, highlighted, header, waypointIndex, itemType, null, false, dynamicParking);
    }

    public PointListItem(String label, String underLabel, FavoriteLocation point, DrawableKey icon, String underIconLabel,
                         DrawableKey marker, int typefaceStyle, boolean highlighted, boolean header, Integer waypointIndex,
                         ItemType itemType, String travelTime, boolean travelTimeLoading, String dynamicParking) {
        this.label = label;
        this.underLabel = underLabel;
        this.point = point;
        this.icon = icon;
        this.underIconLabel = underIconLabel;
        this.marker = marker;
        this.typefaceStyle = typefaceStyle;
        this.highlighted = highlighted;
        this.header = header;
        this.waypointIndex = waypointIndex;
        this.itemType = itemType;
        this.travelTime = travelTime;
        this.travelTimeLoading = travelTimeLoading;
        this.dynamicParking = dynamicParking;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private PointListItem(Parcel source) {
        label = source.readString();
        underLabel = source.readString();
        DataChunkParcelable chunk = source.readParcelable(DataChunkParcelable.class.getClassLoader());
        point = FavoriteLocation.fromStorage(chunk);
        icon = source.readParcelable(DrawableKey.class.getClassLoader());
        underIconLabel = source.readString();
        marker = source.readParcelable(DrawableKey.class.getClassLoader());
        typefaceStyle = source.readInt();
        highlighted = source.readByte() == 1;
        header = source.readByte() == 1;
        waypointIndex = (Integer) source.readValue(Integer.class.getClassLoader());
        itemType = ItemType.values()[source.readInt()];
        travelTime = source.readString();
        travelTimeLoading = source.readByte() == 1;
        dynamicParking = source.readString();
    }

    @Override
    public final IPointListItemType getType() {
        return IPointListItemType.POINT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(underLabel);
        dest.writeParcelable(point != null ? DataChunkParcelable.fromBuilder(point) : null, flags);
        dest.writeParcelable(icon, flags);
        dest.writeString(underIconLabel);
        dest.writeParcelable(marker, flags);
        dest.writeInt(typefaceStyle);
        dest.writeByte((byte) (highlighted ? 1 : 0));
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeValue(waypointIndex);
        dest.writeInt(itemType.ordinal());
        dest.writeString(travelTime);
        dest.writeByte((byte) (travelTimeLoading ? 1 : 0));
        dest.writeString(dynamicParking);
    }
}

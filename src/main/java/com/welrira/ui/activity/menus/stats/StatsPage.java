/*
 * Captures a user's stats page from a UserProfileResponse (points total, level label, point
 * sections, share data and timestamp) so it can be parcelled. Sections and share data are written
 * as DataChunkParcelable and rebuilt from those chunks on read, in the same order they were
 * written.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.messages.UserProfileResponse;
import com.welrira.net.protocol.objects.PointsSection;
import com.welrira.net.protocol.objects.ShareLinkData;
import com.welrira.utils.DataChunkParcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class StatsPage implements Parcelable {

    final long id;

    private final String label;
    final List<PointsSection> entries;
    final ShareLinkData summary;
	final Date date;
    
    public StatsPage(UserProfileResponse response) {
    	// id holds the total points reported by the response.
    	this.id = response.getTotalPoints();
        this.label = response.getUserLevel();
        // This is a fixed-size list backed by the sections array; a null array throws
        // NullPointerException.
        this.entries = Arrays.asList(response.getSections());
        this.summary = response.getFacebookPost();
        this.date = response.getTimestamp();
    }

    protected StatsPage(Parcel in) {
        this.id = in.readLong();
        this.label = in.readString();

        final int entrySize = in.readInt();
        final List<PointsSection> entries = new ArrayList<PointsSection>(entrySize);

        // A null chunk becomes a null entry, so the list size always matches the count written.
        for (int i = 0; i < entrySize; i++) {
            DataChunkParcelable d = DataChunkParcelable.fromParcel(in);
            entries.add(d == null ? null : new PointsSection(d.getBundle()));
        }

        this.entries = entries;
        this.summary = ShareLinkData.fromStorage(DataChunkParcelable.fromParcel(in));
        // Mirrors writeValue below: the date travels as epoch milliseconds in a Long, or as null,
        // which restores a null date.
        Long timestamp = (Long) in.readValue(null);
        this.date = timestamp != null ? new Date(timestamp) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeLong(id);
        dest.writeString(label);

        // The count tells the reader how many chunks follow.
        dest.writeInt(entries.size());

        for (PointsSection entry : entries) {
            dest.writeParcelable(DataChunkParcelable.fromBuilder(entry), flags);
        }
        dest.writeParcelable(DataChunkParcelable.fromBuilder(summary), flags);
		dest.writeValue(date != null ? date.getTime() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }
 
    public static final Parcelable.Creator<StatsPage> CREATOR = new Parcelable.Creator<StatsPage>() {
        @Override
		public StatsPage createFromParcel(Parcel source) {
            return new StatsPage(source);
        }

        @Override
		public StatsPage[] newArray(int size) {
            return new StatsPage[size];
        }
    };
}

/*
 * Holds a titled list of stats graph entries so they can be passed through a Parcel. fromProtocol
 * converts a StatsGraphs object entry by entry, and the Parcel constructor restores the list with
 * StatsGraphDataParcelable.CREATOR. Callers read the entries by index through getSize and getItem.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.StatsGraphData;
import com.welrira.net.protocol.objects.StatsGraphs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatsGraphsParcelable implements Parcelable {

    private final List<StatsGraphDataParcelable> dataItems;
	private final String title;
    
    private StatsGraphsParcelable(String title, StatsGraphDataParcelable[] dataItems) {
    	// Copies the array into a resizable list; a null array throws NullPointerException from
    	// Arrays.asList.
    	this.dataItems = new ArrayList<StatsGraphDataParcelable>(Arrays.asList(dataItems));
		this.title = title;
    }

	public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        // The title is written first and the typed list second; the Parcel constructor reads them
        // in the same order.
        out.writeTypedList(dataItems);
    }

    public static final Parcelable.Creator<StatsGraphsParcelable> CREATOR
            = new Parcelable.Creator<StatsGraphsParcelable>() {
        public StatsGraphsParcelable createFromParcel(Parcel in) {
            return new StatsGraphsParcelable(in);
        }

        public StatsGraphsParcelable[] newArray(int size) {
            return new StatsGraphsParcelable[size];
        }
    };

    protected StatsGraphsParcelable(Parcel in) {
        this.title = in.readString();
        dataItems = in.createTypedArrayList(StatsGraphDataParcelable.CREATOR);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatsGraphsParcelable)) return false;

        StatsGraphsParcelable that = (StatsGraphsParcelable) o;
        // Compares the titles and the whole lists, element by element in order.
        return !(title != null ? !title.equals(that.title) : that.title != null) && !(dataItems != null ? !dataItems.equals(that.dataItems) : that.dataItems != null);

    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (dataItems != null ? dataItems.hashCode() : 0);
        return result;
    }
    
    public static StatsGraphsParcelable fromProtocol(StatsGraphs object) {
    	// object and object.items must be non-null; null items stay null in the list.
    	StatsGraphDataParcelable[] items = new StatsGraphDataParcelable[object.items.length];
    	for(int i=0 ; i<items.length ; i++) items[i] = StatsGraphDataParcelable.fromProtocol(object.items[i]);
    	return new StatsGraphsParcelable(object.title, items);
    }
    
    public final int getSize() {
    	return dataItems.size();
    }
    
    /**
     * Throws IndexOutOfBoundsException for any position outside 0 to getSize() - 1.
     */
    public final StatsGraphDataParcelable getItem(int position) {
    	return dataItems.get(position);
    }
}

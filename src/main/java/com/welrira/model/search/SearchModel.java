/*
 * Holds the state of a search (phrase, shortcut coordinates, reference point and address details)
 * and can pass it through a Parcel. The setters for phrase, shortcut and reference each notify
 * every registered SearchModelListener with this model, even when the value is unchanged. The
 * details field is public and assigned directly, so changes to it notify no one. Listeners are not
 * written to the parcel, so a model rebuilt from one starts with none.
 */
package com.welrira.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.debug.DebugFlags;
import com.welrira.protocol.objects.model.GeoPoint;
import com.welrira.protocol.objects.model.PointAddress;
import com.welrira.query.model.QueryCoordinates;
import com.welrira.ui.activity.search.SearchModelListener;
import com.welrira.utils.DataChunkParcelable;

import java.util.HashSet;
import java.util.Set;

public class SearchModel implements Parcelable, QuerySource {

	public static final Parcelable.Creator<SearchModel> CREATOR = new SearchModelCreator();

	/**
	 * A HashSet, so adding a listener equal to one already registered has no effect, and
	 * notification order is unspecified.
	 */
	private Set<SearchModelListener> listeners = new HashSet<SearchModelListener>();
	public String searchPhrase = "";
	private QueryCoordinates shortcut;
	private GeoPoint reference;
	public PointAddress details;
	
	public SearchModel() {
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; each object arrives as a
	 * DataChunkParcelable wrapper and is converted back to its type.
	 */
	public SearchModel(Parcel parcel) {
		this.searchPhrase = parcel.readString();
		this.shortcut = QueryCoordinates.fromParcelable(DataChunkParcelable.readFrom(parcel));
		this.reference = GeoPoint.fromParcelable(DataChunkParcelable.readFrom(parcel));
		this.details = PointAddress.fromParcelable(DataChunkParcelable.readFrom(parcel));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.searchPhrase);
		dest.writeParcelable(DataChunkParcelable.wrap(this.shortcut), flags);
		dest.writeParcelable(DataChunkParcelable.wrap(this.reference), flags);
		dest.writeParcelable(DataChunkParcelable.wrap(this.details), flags);
	}

	public final void setSearchPhrase(String searchPhrase) {
		this.searchPhrase = searchPhrase;
		this.notifyListeners();
	}

	@Override
	public final String getSearchPhrase() {
		return this.searchPhrase;
	}

	@Override
	public final QueryCoordinates getShortcut() {
		return this.shortcut;
	}

	public final void addListener(SearchModelListener listener) {
		this.listeners.add(listener);
	}

	private void notifyListeners() {
		for (SearchModelListener l : this.listeners) {
			l.onSearchModelChanged(this);
		}
	}

	public final void setShortcut(QueryCoordinates shortcut) {
		this.shortcut = shortcut;
		this.notifyListeners();
	}

	@Override
	public final GeoPoint getReference() {
		return this.reference;
	}

	public final void setReference(GeoPoint reference) {
		this.reference = reference;
		this.notifyListeners();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		// Unless DebugFlags is enabled, returns the default Object form so field values stay out
		// of the text; details is never included.
		if (!DebugFlags.isEnabled()) return super.toString();
		
		return "SearchModel" +
				": searchPhrase = " + this.searchPhrase + "; " +
				"shortcut = " + this.shortcut + "; " +
				"reference = " + this.reference;
	}
	
}

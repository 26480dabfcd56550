package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.IdentifierList;
import com.welrira.utils.DataChunkParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of one stats or ranking tab: the identifiers the server configured for the tab and, at the
 * same index, the page loaded for each of them (null while not loaded). Both travel in a parcel, so
 * pages already loaded survive the activity being recreated.
 */
public abstract class AbstractPageData<T extends Parcelable> implements Parcelable {
    public final IdentifierList identifiers;
    final List<T> pages;

    protected AbstractPageData(IdentifierList identifiers) {
        this.identifiers = identifiers;
        this.pages = new ArrayList<T>(identifiers.size());
        for (int i = 0; i < identifiers.size(); i++) {
            this.pages.add(null);
        }
    }

    /**
     * Read order mirrors writeToParcel: identifiers chunk, page count, then one page per index.
     */
    protected AbstractPageData(Parcel in, Class<T> pageClass) {
        this.identifiers = IdentifierList.fromHolder(DataChunkParcelable.fromParcel(in));
        int count = in.readInt();
        this.pages = new ArrayList<T>(count);
        for (int i = 0; i < count; i++) {
            this.pages.add(pageClass.cast(in.readParcelable(pageClass.getClassLoader())));
        }
    }

    public final boolean isLoaded(int index) {
        return index >= 0 && index < pages.size() && pages.get(index) != null;
    }

    public final T getPage(int index) {
        return pages.get(index);
    }

    /**
     * An index outside the configured identifiers is ignored.
     */
    public final void putPage(int index, T page) {
        if (index >= 0 && index < pages.size()) {
            pages.set(index, page);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(DataChunkParcelable.fromBuilder(identifiers), flags);
        dest.writeInt(pages.size());
        for (T page : pages) {
            dest.writeParcelable(page, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

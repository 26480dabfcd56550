/*
 * Carries one stats graph entry (name, description, normalized value and a message for missing
 * values) through a Parcel. fromProtocol and fromProtocolArray build it from the network
 * StatsGraphData. writeToParcel and the Parcel constructor move the four fields in one fixed
 * order, and equals and hashCode use all four, so instances work in lists and sets.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.StatsGraphData;

/**
 * Parcelable representation of a single stats graph entry.
 */
public class StatsGraphDataParcelable implements Parcelable {
    final String name;
    final String description;
    final float normalizedValue;
    final String noValueMessage;

    /**
     * Only this constructor rejects a null name; the Parcel constructor accepts whatever was
     * written.
     */
    private StatsGraphDataParcelable(String name, String description, float normalizedValue, String noValueMessage) {
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.description = description;
        this.normalizedValue = normalizedValue;
        this.noValueMessage = noValueMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four values back in exactly this order, so both
        // methods must change together.
        dest.writeString(name);
        dest.writeString(description);
        dest.writeFloat(normalizedValue);
        dest.writeString(noValueMessage);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatsGraphDataParcelable)) return false;

        StatsGraphDataParcelable that = (StatsGraphDataParcelable) o;

        return Float.compare(that.normalizedValue, normalizedValue) == 0 && !(name != null ? !name.equals(that.name) : that.name != null) && !(noValueMessage != null ? !noValueMessage.equals(that.noValueMessage) : that.noValueMessage != null) && !(description != null ? !description.equals(that.description) : that.description != null);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        // +0.0f and -0.0f both hash as 0 here, while equals uses Float.compare and treats them as
        // different; equal objects still always get equal hashes.
        result = 31 * result + (normalizedValue != +0.0f ? Float.floatToIntBits(normalizedValue) : 0);
        result = 31 * result + (noValueMessage != null ? noValueMessage.hashCode() : 0);
        return result;
    }

    /**
     * Null input gives null; a StatsGraphData with a null name throws NullPointerException from
     * the constructor.
     */
    public static StatsGraphDataParcelable fromProtocol(StatsGraphData data) {
        if (data == null) {
            return null;
        }
        return new StatsGraphDataParcelable(data.name, data.description, data.normalizedValue, data.noValueMessage);
    }

    /**
     * A null array gives null. Otherwise the result has the same length and keeps null entries in
     * place, so [a, null] becomes [pa, null].
     */
    static StatsGraphDataParcelable[] fromProtocolArray(StatsGraphData[] items) {
        if (items == null) {
            return null;
        } else {
            StatsGraphDataParcelable[] ret = new StatsGraphDataParcelable[items.length];
            for (int i = 0; i < items.length; i++) {
                ret[i] = fromProtocol(items[i]);
            }
            return ret;
        }
    }

    /**
     * This is a raw Creator type, but the objects it returns are StatsGraphDataParcelable
     * instances built by the private Parcel constructor.
     */
    public static final Parcelable.Creator<StatsGraphDataParcelable> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel in) {
            return new StatsGraphDataParcelable(in);
        }

        public Object[] newArray(int size) {
            return new StatsGraphDataParcelable[size];
        }
    };

    private StatsGraphDataParcelable(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.normalizedValue = in.readFloat();
        this.noValueMessage = in.readString();
    }

    @Override
    public String toString() {
        return "StatsGraphDataParcelable {" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", normalizedValue=" + normalizedValue +
                ", noValueMessage='" + noValueMessage + '\'' +
                '}';
    }
}

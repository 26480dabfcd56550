/*
 * Parcelable pair of an email address and a flag saying whether it was sent. The fields are
 * written and read in the same order, and equals and hashCode compare both fields.
 */
package com.welrira.ui.activity.menus;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.utils.GeoUtils;

public class PostEmailStoredData implements Parcelable {

    final String email;

    final boolean sent;

    public PostEmailStoredData(String email, boolean sent) {
        this.email = email;
        this.sent = sent;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: string first, then byte.
     */
    private PostEmailStoredData(Parcel in) {
        this.email = in.readString();
        // The boolean is stored as a byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        this.sent = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeByte((byte) (sent ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PostEmailStoredData> CREATOR = new Parcelable.Creator<PostEmailStoredData>() {
        @Override
        public final PostEmailStoredData[] newArray(int i) {
            return new PostEmailStoredData[i];
        }

        @Override
        public final PostEmailStoredData createFromParcel(Parcel in) {
            return new PostEmailStoredData(in);
        }
    };

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) {
            return false;
        }
        if (!(other instanceof PostEmailStoredData)) {
            return false;
        }
        PostEmailStoredData otherPD = (PostEmailStoredData) other;
        if (!GeoUtils.equalsSafe(email, otherPD.email))
            return false;
        if (sent != otherPD.sent)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A null email hashes as 0. For example, a null email with sent true gives 31 * 0 + 1 = 1.
        int result = email != null ? email.hashCode() : 0;
        result = 31 * result + (sent ? 1 : 0);
        return result;
    }
}

package com.welrira.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.messages.AppUpdateRequest;
import com.welrira.utils.EqualityUtils;

/**
 * The server's answer to the operator sign-in (SSO) query, as SSOLoginActivity uses it and hands
 * it back to its caller: a message that ends the sign-in, or the page (and the browser identity)
 * to sign in at over the mobile network, so with Wi-Fi off; and whether the SIM card belongs to
 * the operator.
 */
public final class SsoData implements Parcelable {

    public final String errorMessage;
    public final boolean needsWifi;
    public final String userAgent;
    public final String url;
    public final boolean validSimCard;

    public SsoData(AppUpdateRequest response) {
        this.errorMessage = response.getServerMessage();
        this.needsWifi = response.isSsoStatus();
        this.userAgent = response.getUserAgent();
        this.url = response.getUrl();
        this.validSimCard = response.isCorrectMnc();
    }

    private SsoData(Parcel in) {
        errorMessage = in.readString();
        needsWifi = in.readByte() != 0;
        userAgent = in.readString();
        url = in.readString();
        validSimCard = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorMessage);
        dest.writeByte((byte) (needsWifi ? 1 : 0));
        dest.writeString(userAgent);
        dest.writeString(url);
        dest.writeByte((byte) (validSimCard ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SsoData> CREATOR = new Creator<SsoData>() {
        @Override
        public SsoData createFromParcel(Parcel in) {
            return new SsoData(in);
        }

        @Override
        public SsoData[] newArray(int size) {
            return new SsoData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SsoData)) return false;
        SsoData other = (SsoData) o;
        return needsWifi == other.needsWifi && validSimCard == other.validSimCard
                && EqualityUtils.equalsSafe(errorMessage, other.errorMessage)
                && EqualityUtils.equalsSafe(userAgent, other.userAgent)
                && EqualityUtils.equalsSafe(url, other.url);
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}

/*
 * Parcelable copy of a help page's headline, subheadline, body, footer and link. fromResponse
 * copies them from the protocol object. writeToParcel and the parcel constructor keep the same
 * field order and go through writeValue and readValue, so null strings survive the round trip.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.objects.UbiHelpData;

public class PzuUBIHelpPageParcelable implements Parcelable {
    final String footer;
    final String link;
    final String subheadline;
    final String headline;
    final String body;

    /**
     * The parameter order differs from field order; fromResponse passes body, footer, headline,
     * subheadline and link in that order to match.
     */
    private PzuUBIHelpPageParcelable(String body, String footer, String headline, String subheadline, String link) {
        this.headline = headline;
        this.subheadline = subheadline;
        this.body = body;
        this.footer = footer;
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(headline);
        dest.writeValue(subheadline);
        dest.writeValue(body);
        dest.writeValue(footer);
        dest.writeValue(link);
    }

    /**
     * A null response gives null, which PzuStatsData keeps as having no help page.
     */
    public static PzuUBIHelpPageParcelable fromResponse(UbiHelpData response) {
        return response != null ? new PzuUBIHelpPageParcelable(response.body, response.footer, response.headline, response.subheadline, response.link) : null;
    }

    public static final Parcelable.Creator<PzuUBIHelpPageParcelable> CREATOR = new Parcelable.Creator<PzuUBIHelpPageParcelable>() {
        @Override
        public PzuUBIHelpPageParcelable createFromParcel(Parcel in) {
            return new PzuUBIHelpPageParcelable(in);
        }

        @Override
        public PzuUBIHelpPageParcelable[] newArray(int size) {
            return new PzuUBIHelpPageParcelable[size];
        }
    };

    private PzuUBIHelpPageParcelable(Parcel in) {
        headline = (String) in.readValue(String.class.getClassLoader());
        subheadline = (String) in.readValue(String.class.getClassLoader());
        body = (String) in.readValue(String.class.getClassLoader());
        footer = (String) in.readValue(String.class.getClassLoader());
        link = (String) in.readValue(String.class.getClassLoader());
    }
}

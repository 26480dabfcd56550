/*
 * Builds the contact rows shown for a point and keeps a parcelable record of the same details.
 * buildDetailsAttribute turns non-blank hours, phone, web and email texts into icon rows and
 * copies each one into the shared infoBuilder as it goes. It returns null when no row was added.
 * PointsInfo is the parcelable form of those details plus parking attributes, address structure
 * and place extras, and its builder starts from a parking spot's descriptor. Helpers resolve
 * drawables and strings through the activity and format a parking limit.
 */
package com.welrira.ui.controller;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.util.Linkify;

import com.welrira.datamodel.Address;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.legacy.R;
import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.objects.AddressStructure;
import com.welrira.net.protocol.objects.ParkingAttributes;
import com.welrira.net.protocol.objects.ParkingSpotInfo;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.map.fragments.point.PointPageFragment;
import com.welrira.ui.utils.IPointDetailsAttribute;
import com.welrira.ui.utils.SpannedPointDetailsAttribute;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;

import java.text.DecimalFormat;

public final class PointsDetailsManager {

    private final CoreActivity context;

    public PointPageFragment pointFragment;

    public PointsDetailsManager(CoreActivity context) {
        this.context = context;
    }

    public IPointDetailsAttribute buildDetailsAttribute(
            Spanned hours,
            SpannableStringBuilder phone,
            SpannableStringBuilder www,
            SpannableStringBuilder email,
            boolean callPhone,
            IPointDetailsAttribute.PointDetailAttributeType attributeType) {

        SpannedPointDetailsAttribute builder = new SpannedPointDetailsAttribute(attributeType);

        // Each non-blank value is also copied into infoBuilder, so infoBuilder must be set before
        // any call that passes a non-blank value.
        if (FormatUtils.isNotBlank(hours)) {
            builder.addEntry(getDrawable(R.drawable.place_details_hours), hours);
            infoBuilder.hours = hours.toString();
        }

        if (FormatUtils.isNotBlank(phone)) {
            Drawable phoneIcon = getDrawable(R.drawable.place_details_phone);
            // With callPhone the number becomes a tappable phone link; otherwise it is plain text.
            if (callPhone) {
                builder.addLinkedEntry(phoneIcon, phone, Linkify.PHONE_NUMBERS);
            }
            else {
                builder.addEntry(phoneIcon, phone);
            }
            infoBuilder.phone = phone.toString();
        }

        if (FormatUtils.isNotBlank(www)) {
            builder.addLinkedEntry(getDrawable(R.drawable.place_details_www), www, Linkify.WEB_URLS);
            infoBuilder.website = www.toString();
        }

        if (FormatUtils.isNotBlank(email)) {
            builder.addLinkedEntry(getDrawable(R.drawable.place_details_email), email, Linkify.EMAIL_ADDRESSES);
            infoBuilder.email = email.toString();
        }

        // Null rather than an empty attribute when all four inputs were blank.
        if (builder.size() > 0) {
            return builder;
        }

        return null;
    }

    /**
     * Public and assigned from outside; buildDetailsAttribute writes the contact fields into it.
     */
    public PointsInfo.PointsInfoBuilder infoBuilder;

    /**
     * Carries a point's details across a Parcel; the three structured fields travel as data
     * chunks, and each may be null.
     */
    public static class PointsInfo implements Parcelable {
        public final String phone;
        public final String website;
        public final String hours;
        public final String email;
        public final String description;
        public final ParkingAttributes parkingAttributes;
        public final AddressStructure details;
        public final PlaceDescriptor extras;

        public PointsInfo(String phone, String website, String hours, String email, String description, ParkingAttributes parkingAttributes,
                   AddressStructure details, PlaceDescriptor extras) {

            super();
            this.phone = phone;
            this.website = website;
            this.hours = hours;
            this.email = email;
            this.description = description;
            this.parkingAttributes = parkingAttributes;
            this.details = details;
            this.extras = extras;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // Leaves out the address structure and extras.
            return String.format("PointsInfo={phone=%s, website=%s, hours=%s, email=%s, description=%s, parkingAttributes=%s}",
                    phone,
                    website,
                    hours,
                    email,
                    description,
                    parkingAttributes);
        }

        /**
         * Reads in the exact order writeToParcel writes: five strings, then parking attributes,
         * address structure and extras. Adding a field means changing both methods in step, and a
         * missing chunk leaves its field null.
         */
        protected PointsInfo(Parcel in) {
            phone = in.readString();
            website = in.readString();
            hours = in.readString();
            email = in.readString();
            description = in.readString();
            StorageHolder holder = DataChunkParcelable.fromParcel(in);
            parkingAttributes = holder != null ? new ParkingAttributes(holder.getBundle()) : null;
            StorageHolder detailsHolder = DataChunkParcelable.fromParcel(in);
            details = detailsHolder != null ? new AddressStructure(detailsHolder.getBundle()) : null;
            DataChunkParcelable extrasHolder = DataChunkParcelable.fromParcel(in);
            extras = extrasHolder != null ? PlaceDescriptor.parse(extrasHolder) : null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(phone);
            dest.writeString(website);
            dest.writeString(hours);
            dest.writeString(email);
            dest.writeString(description);
            // Each structured field is wrapped as a data chunk; the read side turns an absent
            // chunk into null.
            dest.writeParcelable(DataChunkParcelable.fromBuilder(parkingAttributes), 0);
            dest.writeParcelable(DataChunkParcelable.fromBuilder(details), 0);
            dest.writeParcelable(DataChunkParcelable.fromBuilder(extras), 0);
        }

        public static final Creator<PointsInfo> CREATOR = new Creator<PointsInfo>() {
            @Override
            public PointsInfo createFromParcel(Parcel in) {
                return new PointsInfo(in);
            }

            @Override
            public PointsInfo[] newArray(int size) {
                return new PointsInfo[size];
            }
        };

        /**
         * Mutable collector for the details of one parking spot; only the descriptor is fixed at
         * construction.
         */
        public static final class PointsInfoBuilder {
            public final PlaceDescriptor source;
            public String phone;
            public String website;
            public String hours;
            public String email;
            public String description;
            public ParkingAttributes parkingAttributes;
            public AddressStructure details;

            public PointsInfoBuilder(ParkingSpotInfo point) {
                this.source = point.descriptor;

                PointLocation pointLocation = source.location;
                if (pointLocation != null) {
                    GeoPoint address = pointLocation.getPosition();
                    // Only a position that is an Address supplies the address structure; otherwise
                    // details stays null.
                    if (address instanceof Address) {
                        this.details = ((Address)address).structure;
                    }
                }
            }
        }
    }

    public Drawable getDrawable(int drawResId) {
        return context.getResources().getDrawable(drawResId);
    }

    /**
     * Formats the limit with a default-locale DecimalFormat that shows no separator for whole
     * numbers, so 2.0 becomes 2 and 1.5 keeps its fraction with the locale's separator. It then
     * fills the parking_under pattern with that number first and the unit label second.
     */
    public String formatParkingLimit(Double limit, int parkingUnitsStringId) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        String parkingTimePattern = this.getString(R.string.parking_under);
        return String.format(parkingTimePattern, decimalFormat.format(limit), this.getString(parkingUnitsStringId));
    }

    public String getString(int id) {
        return context.getString(id);
    }
}

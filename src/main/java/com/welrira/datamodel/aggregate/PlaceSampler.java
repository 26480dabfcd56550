/*
 * Draws a random subset of the collected place samples and turns each into a marker. sample()
 * walks the list once and keeps exactly the smaller of 40 and the list size, chosen uniformly and
 * returned in list order. Each kept sample becomes a waypoint descriptor, wrapped as a PlaceItem
 * and shown with a place-category icon.
 */
package com.welrira.datamodel.aggregate;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.datamodel.maps.PlaceFeature;
import com.welrira.model.Saveable;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.ui.graphics.icons.IconStoreKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

final class PlaceSampler {
    final List<PlaceSampler.Sample> places = new ArrayList<>();
    final Saveable model;
    private final Random random;

    PlaceSampler(Saveable model) {
        this.model = model;
        this.random = new Random();
    }

    final Collection<Marker> sample() {
        int left = this.places.size();
        int limit = Math.min(40, left);
        Collection<Marker> markers = new ArrayList<>(limit);

        for (PlaceSampler.Sample sample : this.places) {
            // random pick weighted by the places still wanted against those still left
            int n = this.random.nextInt(left--);
            if (n < limit) {
                // PointLocation truncates the packed position to its coarse grid and leaves precision
                // null.
                PointLocation location = new PointLocation(GridPoint.fromPacked(sample.packedPosition));
                Waypoint holder = new Waypoint(new PlaceDescriptor(sample.label, sample.category, null, sample.popularity, location, null));
                Place place = new PlaceItem(holder);
                markers.add(new PlaceMarker(place, IconStoreKind.PLACE_CATEGORY, sample.popularity));
                --limit;
                if (limit == 0) {
                    break;
                }
            }
        }

        return markers;
    }

    static final class Sample extends PlaceRecord {
        final String label;
        final int popularity;
        final short category;

        /**
         * Copies label, popularity and category from the feature; the packed position read by
         * sample() is inherited from PlaceRecord.
         */
        Sample(PlaceFeature part) {
            super(part);
            this.label = part.getLabel();
            this.popularity = part.getPopularity();
            this.category = part.getCategory();
        }
    }
}

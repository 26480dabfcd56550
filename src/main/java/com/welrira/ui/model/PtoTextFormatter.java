/*
 * Builds text for public transport stops from three parts: a get-on or get-off prefix from
 * resources, the stop name, and, for a detailed get-off, the platform name in parentheses. Type 6
 * stops return the bare name. It also gives a mall parking state for a place by looking up the
 * place's waypoint in the favorites service.
 */
package com.welrira.ui.model;

import android.content.res.Resources;

import com.welrira.legacy.R;
import com.welrira.datamodel.aggregate.Place;
import com.welrira.model.CategoryTree;
import com.welrira.model.FavoritesService;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.PublicTransportStop;
import com.welrira.net.protocol.objects.StopPlatform;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.utils.FormatUtils;

final class PtoTextFormatter {

    private final Resources resources;

    final CategoryTree parkingModel;

    final FavoritesService parkingRepository;

    PtoTextFormatter(final Resources resources, final CategoryTree parkingModel, final FavoritesService parkingRepository) {
        this.resources = resources;
        this.parkingModel = parkingModel;
        this.parkingRepository = parkingRepository;
    }

    final String describePto(PublicTransportStop pto, boolean detailed) {
        String placeName = pto.name;
        // For type 6, the name is returned as it is, with no prefix and no platform.
        if (pto.type == 6) {
            return placeName;
        }

        StringBuilder ptoDescription = new StringBuilder();

        // action 0 is getting on, 1 is getting off
        switch (pto.action) {
            case 0:
                ptoDescription.append(resources.getString(R.string.pto_get_on));
                ptoDescription.append(' ');
                break;
            case 1:
                ptoDescription.append(resources.getString(R.string.pto_get_off));
                ptoDescription.append(' ');
                break;
        }
        // Actions other than 0 and 1 add no prefix, so the name comes first.
        ptoDescription.append(placeName);
        // Platform detail is added only for a detailed get-off; action 1, name "Central" and
        // platform "B" give the get-off text, a space, then "Central (B)".
        if (pto.action == 1 && detailed) {
            StopPlatform ptoPlatform = pto.platform;
            if (ptoPlatform != null) {
                String stationName = ptoPlatform.name;
                // Only a platform name that passes FormatUtils.isNotBlank is appended; otherwise
                // no parentheses are added.
                if (FormatUtils.isNotBlank(stationName)) {
                    ptoDescription.append(" (");
                    ptoDescription.append(stationName);
                    ptoDescription.append(')');
                }
            }
        }

        return ptoDescription.toString();
    }

    /**
     * Returns 1 when the place's waypoint matches a favorite that has a label, and 0 when it
     * matches an unlabelled favorite or none at all.
     */
    public int getMallParkingState(Place place) {
        Waypoint waypoint = place.getPlaceData();
        FavoriteLocation favorite = parkingRepository.findByPoint(waypoint);

        if (favorite != null) {
            if (favorite.label != null) {
                return 1;
            }
            else {
                return 0;
            }
        }

        return 0;
    }


}

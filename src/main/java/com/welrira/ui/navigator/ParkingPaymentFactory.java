/*
 * Builds the parking payment dialog data for the current parking area. For each id in the area it
 * finds a fee whose category matches the id, then a rule whose id matches that fee's rule id, and
 * pairs them into an option. Ids with no matching fee or rule add nothing, so the option list may
 * be shorter than the id list or empty. The area itself is passed along unchanged, even when it is
 * null.
 */
package com.welrira.ui.navigator;

import com.welrira.datamodel.maps.compact.IdSet;
import com.welrira.net.protocol.objects.ParkPayFee;
import com.welrira.net.protocol.objects.ParkPayFees;
import com.welrira.net.protocol.objects.ParkPayRule;
import com.welrira.net.protocol.objects.ParkPayRules;
import com.welrira.services.core.CompactMapStore;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.ui.activity.dialogs.ParkingPaymentData;
import com.welrira.ui.activity.dialogs.ParkingPaymentOption;
import com.welrira.utils.ArrayCollection;

import java.util.ArrayList;
import java.util.List;

public final class ParkingPaymentFactory {
    public static ParkingPaymentData buildPaymentData(final CoreServiceContext storage) {
        final CompactMapStore compactMapStore = storage.session.settings.remoteData;

        final IdSet parkToConfirm = storage.mapController.parkingModel.parkingArea;

        final List<ParkingPaymentOption> options = new ArrayList<>();

        final ParkPayFees fees = compactMapStore.store.getParkPayFees();
        final ParkPayRules rules = compactMapStore.store.getParkPayRules();

        if (parkToConfirm != null && parkToConfirm.hasIds()) {
            // A null id array gives zero iterations even after hasIds returned true.
            final int poiCount = parkToConfirm.ids != null ? parkToConfirm.ids.length : 0;
            for (int i = 0; i < poiCount; ++i) {
                // Held in a final local so the anonymous predicate can capture it.
                final short poiId = parkToConfirm.ids[i];
                final ParkPayFee zoneAsCategoryFee =
                        fees.findFirst(new ArrayCollection.Predicate() {
                            @Override
                            public final boolean test(final Object o) {
                                final ParkPayFee fee = (ParkPayFee) o;
                                return fee.categoryId == poiId;
                            }
                        });

                // An id with no fee for its category adds no option.
                if (zoneAsCategoryFee != null) {
                    final short ruleId = zoneAsCategoryFee.ruleId;

                    final ParkPayRule parkingRules =
                            rules.findFirst(new ArrayCollection.Predicate() {
                                @Override
                                public final boolean test(final Object o) {
                                    return ((ParkPayRule) o).id == ruleId;
                                }
                            });

                    // A fee whose rule id matches no rule also adds no option.
                    if (parkingRules != null)
                        options.add(new ParkingPaymentOption(parkingRules, zoneAsCategoryFee));
                }
            }
        }

        return new ParkingPaymentData(options, parkToConfirm);
    }
}

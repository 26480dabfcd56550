/*
 * Turns each location fix into speed-limit guidance, parking area and speed updates for the UI
 * models. When the fix lies on a map line and the controller's model is not selected, it pushes
 * the line's two labels and finds the segment endpoint entry. It then asks a
 * SpeedWarningController, built over the same models, whether to announce; a missing endpoint
 * resets that controller instead. Every fix updates the route summary speed, while plain location
 * changes only refresh the displayed limit.
 */
package com.welrira.ui.navigator;

import com.welrira.audio.PhrasePlayer;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.datamodel.maps.compact.MapIndex;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.settings.DefaultRegistry;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.event.LocationFixListener;
import com.welrira.ui.location.LocationFix;
import com.welrira.ui.model.ParkingModel;
import com.welrira.ui.model.RouteProgressModel;
import com.welrira.ui.model.SpeedLimitModel;
import com.welrira.ui.warnings.WarningPair;

import java.util.Collection;

public final class RouteGuidanceListener extends TimedSlowDownPrompter implements LocationFixListener {
    private final RouteProgressModel routeSummary;
    private final SpeedLimitModel guidance;

    private final ParkingModel locationInfo;

    private final SpeedWarningController<LineItem> presenter;

    private final MapIndex map;
    
    public RouteGuidanceListener(PhrasePlayer audioPlayer, DefaultRegistry defaultRegistry,
            MapIndex map, SpeedLimitModel guidance, RouteProgressModel routeSummary,
            ParkingModel locationInfo, RouteInfoFormatter routeFormatter) {
        super(audioPlayer, routeFormatter);

        this.map = map;
        // The warning controller is given the same guidance and route summary models as this
        // listener, so both write to them.
        this.presenter = new SpeedWarningController<>(defaultRegistry, guidance, routeSummary);


        this.guidance = guidance;
        this.routeSummary = routeSummary;
        this.locationInfo = locationInfo;
    }

    @Override
    public final void onLocationFix(LocationFix location, RouteDefinition segment, Collection<WarningPair> warningSet) {
        if (location.lineItem != null) {
            if (!controller.model.isSelected()) {
                String[] segmentShields = location.labels;
                // A missing label array becomes two nulls, so both labels are cleared rather than
                // left at their old values.
                if (segmentShields == null)
                    segmentShields = new String[2];
                guidance.setLabels(segmentShields[0], segmentShields[1]);
                
                final float speedKMH = location.position.speed;
                final LineItem streetName = location.lineItem;

                final CompactMapEntry eventPoint = selectSegmentEndpoint(location, map);
                if (eventPoint != null) {
                    // An announcement is attempted only when the controller's update returns true.
                    if (presenter.update(streetName, eventPoint, speedKMH))
                        announceIfReady();
                } else
                    presenter.reset();
            }

            // The parking area is refreshed on every fix with a line item, even while the model is
            // selected.
            locationInfo.setParkingArea(location.lineItem.getParkingPayment());
        }

        // Runs for every fix, including ones with no line item.
        routeSummary.setSpeed(location.position.speed);
    }

    @Override
    public final void onLocationChanged(final LocationFix fix) {
        // Only the displayed limit is set here; no announcement is triggered and the labels stay
        // as they are.
        final CompactMapEntry eventPoint = selectSegmentEndpoint(fix, map);
        if (eventPoint != null)
            presenter.setSpeedLimit(eventPoint.displayLimit);
        else
            presenter.reset();
    }

    @Override
    public final void reset() {
        presenter.reset();
    }

    @Override
    public final void onStopped() {
        // Stopping clears the warning controller state the same way reset() does.
        reset();
    }

    @Override
    public final void release() {

    }
}

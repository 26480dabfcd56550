/*
 * Pushes a SpeedInfoModel onto the lane-assistant view and the bottom panel. The route's lanes are
 * copied into a list, and that list decides whether the assistant section is shown. The resulting
 * active state is reported through the binder's shared throttle and light listener.
 */
package com.welrira.ui.model;

import android.view.View;

import com.welrira.net.protocol.objects.Lane;
import com.welrira.net.protocol.objects.LaneGuidance;
import com.welrira.ui.components.AssistantView;
import com.welrira.view.MapBottomPanel;

import java.util.ArrayList;
import java.util.Collection;

final class AssistantBinding extends ModelBinder<SpeedInfoModel>.Binding {
    final AssistantBinder binder;
    final MapBottomPanel bottomPanel;
    final AssistantView assistant;

    AssistantBinding(AssistantBinder binder, MapBottomPanel bottomPanel, AssistantView assistant) {
        binder.super();
        this.binder = binder;
        this.bottomPanel = bottomPanel;
        this.assistant = assistant;
    }

    @Override
    public final void update(SpeedInfoModel model) {
        boolean isActive;
        int i;
        // Filled from route.lanes in array order; it stays empty when the model has no route,
        // which then counts the same as a route with zero lanes.
        Collection<Lane> lanes = new ArrayList<Lane>();
        LaneGuidance route = model.route;
        if (route != null) {
            i = 0;
            while (true) {
                if (i >= route.lanes.length) break;
                lanes.add(route.lanes[i]);
                ++i;
            }
        }
        if (lanes.isEmpty()) {
            isActive = false;
            // Only the panel section is hidden; the lanes already in the assistant view stay as
            // they were.
            this.bottomPanel.setAssistantVisibility(View.GONE);
        } else {
            isActive = true;
            this.assistant.setLanes(lanes);
            this.assistant.setProgress(model.speed);
            this.assistant.setOnSegment(model.active);
            // 0 is View.VISIBLE, the counterpart of the GONE used in the empty branch.
            this.bottomPanel.setAssistantVisibility(0);
        }
        // Only report the overlay state when the throttle lets the change through
        if (this.binder.assistantThrottle.hasChanged(isActive)) {
            // Active maps to setLightState(1) and returns early; inactive falls through to
            // setLightMode(1), so exactly one of the two calls is made per reported change.
            if (isActive) {
                this.binder.assistantController.setLightState(1);
                return;
            }
            this.binder.assistantController.setLightMode(1);
        }
    }
}

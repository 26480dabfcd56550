/*
 * Builds the lane-assistant binding for the map overlay container. It looks up the assistant view
 * and the bottom panel inside the container and passes them, with itself, to an AssistantBinding.
 * The binder also holds the throttle and the light listener that the binding uses to report
 * whether the assistant is active.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.ui.components.AssistantView;
import com.welrira.ui.controller.LightNavigatorListener;
import com.welrira.utils.FlagThrottle;
import com.welrira.view.MapBottomPanel;

public final class AssistantBinder extends OverlayModelBinder<SpeedInfoModel> {
    /**
     * Shared with AssistantBinding, which passes each active or inactive result through
     * hasChanged, so the light listener hears only what the throttle lets through.
     */
    FlagThrottle assistantThrottle = new FlagThrottle(1000L);
    final LightNavigatorListener assistantController;

    public AssistantBinder(Handler handler, ModelCallbacks callbacks, SpeedInfoModel model, LightNavigatorListener assistantController) {
        super(handler, callbacks, model, R.id.map_overlay_container);
        this.assistantController = assistantController;
    }

    @Override
    protected final ModelBinder<SpeedInfoModel>.Binding createBinder(View container) {
        AssistantView assistant = (AssistantView)container.findViewById(R.id.assist_view);
        MapBottomPanel bottomPanel = (MapBottomPanel)container.findViewById(R.id.bottom_panel);
        // Only the assistant view decides between a real binding and NoOpBinding; the bottom panel
        // lookup is passed on as found.
        if (assistant == null) {
            return new NoOpBinding();
        }
        return new AssistantBinding(this, bottomPanel, assistant);
    }
}

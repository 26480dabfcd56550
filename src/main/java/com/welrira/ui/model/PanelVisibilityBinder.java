package com.welrira.ui.model;

import android.view.View;
import android.view.animation.Animation;

import com.welrira.legacy.R;
import com.welrira.view.MapButtonsContainer;

final class PanelVisibilityBinder extends ModelBinder<PanelVisibilityModel>.Binding {
    final PanelBinder binder;
    final MapButtonsContainer container;

    PanelVisibilityBinder(PanelBinder binder, MapButtonsContainer container) {
        binder.super();
        this.binder = binder;
        this.container = container;
    }

    @Override
    public void update(PanelVisibilityModel model) {
        PanelVisibilityModel pvm = (PanelVisibilityModel) model;

        MapButtonsContainer c = this.container;
        boolean visible = pvm.panelVisible;
        // Acts only on a mismatch: a visible panel hides shown buttons, and a hidden panel shows
        // hidden ones. In every other case nothing happens, so repeated binds have no effect.
        if (visible && !c.buttonsHidden) {
            c.hideButtons(true);
        } else if (!visible && c.buttonsHidden) {
            // The flag is cleared before showing, whether or not animations are skipped.
            c.buttonsHidden = false;

            if (c.animationHelper.skipAnimations()) {
                c.showButtons(false);
            } else {
                final View leftButtons = c.findViewById(R.id.left_buttons);
                final View leftContainer = c.findViewById(R.id.left_container);
                final View rightButtons = c.findViewById(R.id.right_buttons);
                final View rightContainer = c.findViewById(R.id.right_container);
                final View panel = c.findViewById(R.id.bottom_panel);

                c.showLeftButtons(leftContainer, leftButtons);
                c.showRightButtons(rightContainer, rightButtons);

                // The panel is made visible before its slide-in starts so that the animation can
                // be seen.
                panel.setVisibility(View.VISIBLE);

                Animation anim = c.animationHelper.loadAnimation(panel, R.anim.slide_in_up);
                panel.startAnimation(anim);
            }
        }
    }
}

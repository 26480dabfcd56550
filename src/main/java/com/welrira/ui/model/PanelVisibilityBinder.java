/*
 * Keeps the map buttons opposite to the bottom panel: a visible panel hides the buttons, and a
 * hidden panel brings them back. It acts only when the container's buttonsHidden flag disagrees
 * with the panel state, so repeated updates with the same value change nothing.
 */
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
        MapButtonsContainer buttons = this.container;
        boolean visible = model.panelVisible;
        // For example, panelVisible true with buttonsHidden false hides the buttons; panelVisible
        // true with buttonsHidden already true falls through both branches.
        if (visible && !buttons.buttonsHidden) {
            buttons.hideButtons(true);
        } else if (!visible && buttons.buttonsHidden) {
            // The flag is cleared before either show path, so both the instant show and the
            // animated show leave it false.
            buttons.buttonsHidden = false;

            // When animations are skipped, showButtons(false) shows everything at once; otherwise
            // each side and the bottom panel are shown one by one.
            if (buttons.animationHelper.skipAnimations()) {
                buttons.showButtons(false);
            } else {
                final View leftButtons = buttons.findViewById(R.id.left_buttons);
                final View leftContainer = buttons.findViewById(R.id.left_container);
                final View rightButtons = buttons.findViewById(R.id.right_buttons);
                final View rightContainer = buttons.findViewById(R.id.right_container);
                final View panel = buttons.findViewById(R.id.bottom_panel);

                buttons.showLeftButtons(leftContainer, leftButtons);
                buttons.showRightButtons(rightContainer, rightButtons);

                // The panel must be visible before the slide-in animation is started on it.
                panel.setVisibility(View.VISIBLE);

                Animation anim = buttons.animationHelper.loadAnimation(panel, R.anim.slide_in_up);
                panel.startAnimation(anim);
            }
        }
    }
}

/*
 * Binds RadarConfirmationModel to a WarningConfirmationPanel that asks the user to confirm or deny
 * the current warning. createBinder stores the panel, resets it to hidden, and returns a binding
 * with three jobs: it refreshes the question text, slides the panel in when a warning appears, and
 * dismisses the panel once the warning is gone. A DENIED or CONFIRMED answer reports the warning's
 * type id, attributes text and id to NaviEventListener and dismisses the panel. Any action
 * received while a warning is set also dismisses the model.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.Warning;
import com.welrira.services.core.AdManager;
import com.welrira.ui.controller.NaviEventListener;
import com.welrira.view.MapButtonsContainer;
import com.welrira.view.WarningConfirmationPanel;

public final class WarningConfirmationBinder extends OverlayModelBinder<RadarConfirmationModel> 
		implements View.OnClickListener, WarningConfirmationPanel.ActionListener {

	private final NaviEventListener listener;
	final AdManager adManager;

	WarningConfirmationPanel panel;

	public WarningConfirmationBinder(Handler handler, ModelCallbacks callbacks,
			RadarConfirmationModel model, NaviEventListener naviEventListener,
			final AdManager adManager) {
		super(handler, callbacks, model, R.id.map_overlay_container);
		listener = naviEventListener;
		this.adManager = adManager;
	}

	@Override
	protected final Binding createBinder(View rootView) {
		// Kept in a field because onAction also dismisses the panel. That makes onAction rely on
		// createBinder having found it.
		panel = (WarningConfirmationPanel)rootView.findViewById(R.id.warning_confirmation_panel);
		if (panel == null) {
			return new NoOpBinding();
		}
		// start with the panel hidden and the replaced view shown
		WarningConfirmationPanel hiddenPanel = panel;
		hiddenPanel.active = false;
		hiddenPanel.animator.cancel();
		hiddenPanel.setVisibility(View.INVISIBLE);
		hiddenPanel.replacedView.setVisibility(View.VISIBLE);
		panel.setListener(this);
		
		return new Binding() {
			@Override
			public final void update(RadarConfirmationModel model) {
				if (model.getWarning() != null) {
					// The question is looked up in the ad manager profile's warning list by the
					// current warning's type id, and it is refreshed on every update while a
					// warning is set.
					panel.setQuestion(adManager.getProfile().store.getWarnings().findById(currentWarning().typeId).alertQuestion);
				}
				
				if (model.hasWarning() && !panel.isShown()) {
					// slide the panel in over the view it replaces
					WarningConfirmationPanel shownPanel = panel;
					// A slide already in progress is left alone, so repeated updates do not
					// restart it. The replaced view's animation is loaded with View.INVISIBLE, and
					// the map buttons are hidden and flagged as hidden by the panel.
					if (!shownPanel.animator.isAnimating()) {
						shownPanel.active = true;
						View replacedView = shownPanel.replacedView;
						shownPanel.setVisibility(View.VISIBLE);
						shownPanel.startAnimation(shownPanel.animator.loadAnimation(shownPanel, R.anim.slide_in_right));
						replacedView.startAnimation(shownPanel.animator.loadAnimation(replacedView, R.anim.slide_out_left, Integer.valueOf(View.INVISIBLE)));
						MapButtonsContainer mapButtons = shownPanel.mapButtons;
						mapButtons.hideButtons();
						mapButtons.hiddenByPanel = true;
					}
				}
				
				// isShown requires the panel and all its ancestors to be visible, so dismiss runs
				// only for a panel that is actually on screen.
				if (!model.hasWarning() && panel.isShown()) {
					panel.dismiss();
				}
			}
		};
	}

	private String warningAttributes() {
		return currentWarning().attributes.text;
	}

	final Warning currentWarning() {
		return getModel().getWarning();
	}
	
	@Override
	public final void onAction(WarningConfirmationPanel.WarningAction warningAction) {		
		// Returning early here also skips model.dismiss, so the model is dismissed only when a
		// warning is set.
		if (currentWarning() == null) return;
		
		switch (warningAction) {
		case DENIED:
			listener.onEvent(currentWarning().typeId, Boolean.FALSE, warningAttributes(),
					currentWarning().id);
			panel.dismiss();
			break;
		case CONFIRMED:
			listener.onEvent(currentWarning().typeId, Boolean.TRUE, warningAttributes(),
					currentWarning().id);
			panel.dismiss();
			break;
		// Other actions send no event and leave the panel as it is, but still reach model.dismiss
		// below.
		default:
			break;
		}
		getModel().dismiss();
	}

	@Override
	public final void onClick(View v) {
		// does nothing
	}
	
	
}

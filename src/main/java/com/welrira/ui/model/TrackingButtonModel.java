/*
 * Tracking button handler that reports an interaction, then sends SHOW_TRIP while the shared map
 * state is enabled and CONTINUE_NAVIGATION otherwise. It reads the state but never toggles it.
 */
package com.welrira.ui.model;

import android.os.Handler;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.ui.event.MapAtlasListener;
import com.welrira.ui.mapview.Command;

public final class TrackingButtonModel extends ImageButtonModel {
	
	private final MapAtlasListener listener;

	public TrackingButtonModel(Handler postponer, ModelCallbacks callbacks, 
			MapState mapState, MapAtlasListener listener) {
		super(postponer, callbacks, mapState, R.id.tracking_button);
		this.listener = listener;
	}

	@Override
	public final void onClick(final View v) {
		listener.onInteraction();
		listener.onCommand(getModel().enabled ? Command.SHOW_TRIP : Command.CONTINUE_NAVIGATION);
	}
	
}

/*
 * Click handler for the sound button. It copies the map state's current flag into the audio
 * controller, sends a tracking event when an Activity can be reached from the view's context, and
 * then toggles the state.
 */
package com.welrira.ui.model;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.View;

import com.welrira.audio.AudioController;
import com.welrira.legacy.R;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.EventTracker;
import com.welrira.services.tracker.Label;
import com.welrira.ui.controller.MapController;

public final class SoundButtonModel extends ImageButtonModel {

	final private AudioController audioController;
	private final MapController session;

	public SoundButtonModel(Handler postponer, ModelCallbacks callbacks,
			MapState mapState, AudioController audioController, MapController session) {
		super(postponer, callbacks, mapState, R.id.sound_button);
		this.audioController = audioController;
		this.session = session;
	}

	@Override
	public final void onClick(final View v) {
		MapState model = getModel();
		
		// Both the audio flag and the tracking label are taken from the value before toggle runs.
		// When enabled is false, the label sent is TURN_ON.
		audioController.active = model.enabled;
		
		// unwrap to the activity when the view's context is a wrapper
		Context context;
		if (v.getContext() instanceof Activity) {
			context = v.getContext();
		} else {
			// Only one level of wrapping is removed, and the cast expects any non-Activity context
			// to be a ContextWrapper. If no Activity is found after that, no event is sent.
			context = ((ContextWrapper)v.getContext()).getBaseContext();
		}
		if (context instanceof Activity) {
			new EventTracker(((Activity)context).getApplication())
				.withCategory(session.getTrackingCategory())
				.withAction(Action.SOUND)
				.withLabel(!model.enabled ? Label.TURN_ON : Label.TURN_OFF)
				.send2();
		}
		// Toggling last means listeners see the new value only after the audio flag and the event
		// have used the old one.
		model.toggle();
	}

}

/*
 * Offers a map warning that can record a voice note, using the same one-second countdown as the
 * other warnings. When the countdown reaches zero, recordAction runs. Choosing the main option
 * starts recording into VoiceNoteStorage's directory, resets the countdown to 30, swaps the option
 * to a recording look, hides cancel and restarts the ticking, so the timer later stops the
 * recording. The recorder reports back through the RecorderConfig callbacks. Finished paths are
 * sent relative to the storage root unless cancel set dismissed. While recording, the warning is
 * not dismissible, and showDetails and restoreState rebuild the panel around the ongoing
 * recording.
 */
package com.welrira.ui.controller;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.recorder.Mp3Recorder;
import com.welrira.recorder.Recorder;
import com.welrira.recorder.RecorderConfig;
import com.welrira.view.MapButtonsContainer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class VoiceNoteWarning extends AbstractMapButton implements RecorderConfig {
    final VoiceNoteStorage voiceNoteStorage;
    final Recorder recorder;
    /**
     * This is written only by the cancel option, after stopping a recording. Once true, the finish
     * and failure callbacks send nothing to navigationAction.
     */
    boolean dismissed;
    public VoiceNoteWarning(MapButtonsContainer container, View buttonsContainer, NaviEventListener buttonPressAction) {
        super(container, buttonsContainer, buttonPressAction);
        this.voiceNoteStorage = new VoiceNoteStorage(container.getContext());
        // The warning itself is passed as the recorder's RecorderConfig.
        this.recorder = new Mp3Recorder(this);
    }

    @Override public final void startTimer(boolean hide) {
		showOptions(createOptions(), iconDrawable, hide);
		pendingTask = new Runnable() {
			@Override
			public final void run() {
				final int currentTimeToSend = container.updateTimeToSend();
				if (currentTimeToSend <= 0) {
					// On expiry, recordAction stops an active recording, or refreshes the button
					// if none is running, and then detaches.
					recordAction.run();
                } else {
					handler.postDelayed(pendingTask,
							1000L);
				}
			}

		};
		pendingTask.run();
	}

    @Override
    public final void restoreState(MapButtonsContainer container) {
        // Both values are read before super.restoreState, so the ones in effect beforehand can be
        // put back while a recording is still running.
        int currentTimeToSend = container.getCurrentTimeToSend();
        boolean slideAnimationEnabled = container.slideAnimationEnabled;
        super.restoreState(container);
        if (this.recorder.isRecording()) {
            container.setTimeToSend(currentTimeToSend);
            container.slideAnimationEnabled = slideAnimationEnabled;
            container.setSlideAnimationEnabled(slideAnimationEnabled);
            // Restarts the ticking with the restored countdown. This relies on pendingTask having
            // been set by an earlier startTimer.
            pendingTask.run();
        }
    }

    @Override
	public final void onShow() {
		container.setSlideAnimationEnabled(true);
	}

	@Override
	public final void onHide() {
		container.setSlideAnimationEnabled(false);
	}

	@Override
	public final boolean isDismissible() {
		return !recorder.isRecording();
	}

    @Override protected final void showDetails() {
        // When no recording is running, the base panel is used. Otherwise the panel is redrawn
        // here, and createOptions gives recording options that stop the recorder.
        if (!recorder.isRecording()) {
            super.showDetails();
            return;
        }

        this.cancelPending();

        MapButtonsContainer container = this.container;
		Map<Integer, MapButton> options = createOptions();
		Drawable mainIcon = iconDrawable;

        if (container.pendingAnimation != null) {
            container.pendingAnimation.cancel();
        }

        // The map buttons are disabled and the container made clickable while the details panel is
        // shown.
        container.detailsShown = true;
        container.setButtonsEnabled(false);
        container.setClickable(true);
		// Element 0 of the selected button's location decides the panel position and the
		// background chosen for it.
		int rulesDimensions[] = container.getButtonLocation(container.selectedButton);
		int position = rulesDimensions[0];

		View controlPanel = container.findViewById(R.id.cb_details);

        controlPanel.getLocationOnScreen(new int[2]);
		// The height available to the map is the full screen height minus the details panel
		// height.
		final int mapHeight = container.getResources().getDisplayMetrics().heightPixels
				- container.getReportWarningDetailsHeight();
		final int background = container.getDetailsBackground(position);
		container.showDetailsPanel(position, mapHeight, controlPanel, background);

		((ImageView) controlPanel.findViewById(com.welrira.legacy.R.id.icon))
				.setImageDrawable(mainIcon);

		for (int optionId : options.keySet()) {
			MapButton option = options.get(optionId);
			// Each option is bound to the panel's views, and a click runs whatever the bound
			// option's nextAction returns.
			final MapButton boundOption = option.fillUp(controlPanel);
			controlPanel.findViewById(optionId).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boundOption.nextAction().run();
						}
					});
		}
	}

    // Stops an ongoing recording, otherwise refreshes the button; then detaches
    final Runnable recordAction = new Runnable() {
        @Override public final void run() {
            if (recorder.isRecording()) {
                recorder.stop();
            } else {
                refreshButton();
            }

            detach();
        }
    };

    @Override
	protected final Map<Integer, MapButton> createOptions() {
		Map<Integer, MapButton> options = new HashMap<Integer, MapButton>();
        // While recording, both callbacks are recordAction, so the main option stops the recording
        // at whichever step it runs.
        if (recorder.isRecording()) {
            options.put(R.id.warning_main_option,
    				createMainOption(R.drawable.record_voice_note, R.string.warning_recording, recordAction, recordAction));
        } else {
            options.put(R.id.warning_main_option,
                    createMainOption(R.drawable.record_voice_note, R.string.warning_record_note, new Runnable() {
                @Override public final void run() {
                    // The file is named with fileNameFormat at the current time, and the directory
                    // is created first if it is missing.
                    recorder.start(voiceNoteStorage.getVoiceNotesDir(), voiceNoteStorage.fileNameFormat.format(new Date(System.currentTimeMillis())));
                    // Resets the countdown to 30. The one-second ticks end the recording through
                    // recordAction when it reaches zero.
                    container.setTimeToSend(30);
                    View buttonsView = container.findViewById(R.id.cb_details);
                    ImageView imageView = (ImageView) buttonsView.findViewById(R.id.warning_main_icon);
                    imageView.setImageResource(R.drawable.stop_voice_note);
                    TextView label = (TextView) buttonsView.findViewById(R.id.warning_main_label);
                    label.setText(R.string.warning_recording);

                    View controlPanel = container.findViewById(R.id.cb_details);
                    View cancelOption = controlPanel.findViewById(R.id.warning_secondary_option);
                    // Half the cancel option's height goes to each of the main option's top and
                    // bottom margins, so a height of 80 adds 40 to each and keeps the main option
                    // centered once cancel is gone.
                    int height = cancelOption.getLayoutParams().height;
                    LinearLayout.LayoutParams recordOptionParams = (LinearLayout.LayoutParams) controlPanel.findViewById(R.id.warning_main_option).getLayoutParams();
                    recordOptionParams.topMargin += height / 2;
                    ((LinearLayout.LayoutParams) controlPanel.findViewById(R.id.warning_main_option).getLayoutParams()).bottomMargin += height / 2;
                    cancelOption.setVisibility(View.GONE);

                    // The running countdown is cancelled before the task is run again, so only one
                    // ticking chain uses the new value.
                    cancelPending();
                    pendingTask.run();
                }
            }, recordAction));
        }

        options.put(R.id.warning_secondary_option, createSecondaryOption(new Runnable() {
            @Override public final void run() {
                // dismissed is set only when a recording was actually stopped. Cancelling with no
                // recording just detaches.
                if (recorder.isRecording()) {
                    recorder.stop();
                    dismissed = true;
                }

                detach();
            }
        }));

		return options;
	}

    @Override
	protected final MapButton createSecondaryOption(Runnable... callbacks) {
        return new MapButton(R.id.warning_secondary_icon, R.id.warning_secondary_label, R.drawable.warning_deny, R.string.warning_cancel, callbacks[0]);
	}

    @Override
    protected final MapButton createMainOption(int icon, int label, Runnable... callbacks) {
		// Both callbacks[0] and callbacks[1] are read, so callers must pass two Runnables. Both
		// call sites in createOptions do.
		return new MapButton(R.id.warning_main_icon, R.id.warning_main_label,
                icon, label, callbacks[0],
                callbacks[1]);
	}

    @Override public final void onRecordingFinished(String recordingPath) {
        if (!dismissed) {
            // The external storage root plus "/" is stripped from the path, so a path of
            // root/notes/a.mp3 is reported as notes/a.mp3.
            navigationAction.onModelNamed(buttonData, recordingPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", ""));
        }
    }

    @Override public final void onRecordingFailed(String message) {
        if (!dismissed) {
            // On failure, buttonData is reported without a recording name, unless the user
            // cancelled.
            navigationAction.onModelUpdated(buttonData);
        }
    }

    @Override public final void stopRecording() {
        // Without an active recording, the base behavior applies. Otherwise only the recorder is
        // stopped.
        if (!recorder.isRecording()) {
            super.stopRecording();
            return;
        }

        recorder.stop();
    }

    @Override public final void release() {
        // Any recording is stopped before the base class releases its resources.
        if (recorder.isRecording()) {
            recorder.stop();
        }
        super.release();
    }
}

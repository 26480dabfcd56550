/*
 * Shows a dismissible map warning with two options, then runs a countdown that acts on its own if
 * the user does not choose one. startTimer shows the options and starts a task that checks
 * container.updateTimeToSend() once a second, rescheduling itself through handler until the value
 * is zero or less. At that point it calls refreshButton and notifyListeners. The main option sets
 * buttonData.oppositeDirection, passes buttonData to navigationAction.onModelUpdated and detaches.
 * The secondary option only detaches.
 */
package com.welrira.ui.controller;

import android.view.View;

import com.welrira.legacy.R;
import com.welrira.view.MapButtonsContainer;

import java.util.HashMap;
import java.util.Map;

public final class OppositeDirectionWarning extends AbstractMapButton {
    public OppositeDirectionWarning(MapButtonsContainer container, View buttonsContainer, NaviEventListener buttonPressAction) {
        super(container, buttonsContainer, buttonPressAction);
    }

    @Override public final void startTimer(boolean hide) {
		showOptions(createOptions(), iconDrawable, hide);
		pendingTask = new Runnable() {
			@Override
			public final void run() {
				final int currentTimeToSend = container.updateTimeToSend();
				if (currentTimeToSend <= 0) {
					refreshButton();
					notifyListeners();
				} else {
					// The task reposts whatever pendingTask holds when it runs, so pendingTask
					// must keep pointing at this Runnable for the countdown to continue.
					handler.postDelayed(pendingTask,
							1000L);
				}
			}

		};
		// The first check runs at once on the calling thread, so it happens without a one-second
		// delay. Every later check runs through handler.postDelayed.
		pendingTask.run();
	}

    @Override
	protected final Map<Integer, MapButton> createOptions() {
		Map<Integer, MapButton> options = new HashMap<Integer, MapButton>();
        options.put(R.id.warning_main_option,
				createMainOption(R.drawable.other_side,
                        R.string.warning_opposite_direction, new Runnable() {
                    @Override public final void run() {
                        // The flag is set before onModelUpdated so that the listener receives
                        // buttonData with oppositeDirection already true.
                        buttonData.oppositeDirection = true;
                        navigationAction.onModelUpdated(buttonData);
                        detach();
                    }
                }));
        options.put(R.id.warning_secondary_option, createSecondaryOption(new Runnable() {
            @Override public final void run() {
                detach();
            }
        }));
		return options;
	}

    @Override
	protected final MapButton createSecondaryOption(Runnable... callbacks) {
		// Only callbacks[0] is read, so callers must pass at least one Runnable. An empty array
		// throws ArrayIndexOutOfBoundsException.
		return new MapButton(R.id.warning_secondary_icon, R.id.warning_secondary_label,
                R.drawable.warning_deny,
                R.string.warning_cancel, callbacks[0]);
	}

    @Override
    protected final MapButton createMainOption(int icon, int label, Runnable... callbacks) {
        // Like the secondary option, this binds only callbacks[0] to the main icon and label ids,
        // and any extra callbacks are ignored.
        return new MapButton(R.id.warning_main_icon, R.id.warning_main_label,
                icon, label, callbacks[0]);
	}

    @Override
    public final boolean isDismissible() {
        return true;
    }
}

/*
 * Active-warning model for radar confirmation. It passes 4 to the navigator listener as light mode
 * on reset and as light state when a warning is set, and it accepts a warning only within its
 * alert distance while the confirmation setting is on.
 */
package com.welrira.ui.model;

import com.welrira.net.protocol.objects.Warning;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.controller.LightNavigatorListener;

public final class RadarConfirmationModel extends ActiveWarningModel {

	private final DefaultRegistry settings;
	private final LightNavigatorListener listener;

	public RadarConfirmationModel(DefaultRegistry settings, LightNavigatorListener naviEventListener) {
		this.settings = settings;
		this.listener = naviEventListener;
	}

	@Override
	protected final void onReset() {
		listener.setLightMode(4);
	}
	
	@Override
	protected final void onWarningSet() {
		listener.setLightState(4);
	}
	
	@Override
	protected final void onDistanceChanged(double distance) {
	}

	@Override
	protected final boolean isWithinDistance(Warning warning, double distance) {
		// alertBefore is scaled by 0.001 before the comparison, so an alertBefore of 500 admits
		// distances below 0.5. The setting is read on every check.
		return distance < warning.alertBefore * 0.001 && settings.getBoolean(RegistryKeys.RADAR_CONFIRMATION_ENABLED);
	}

}

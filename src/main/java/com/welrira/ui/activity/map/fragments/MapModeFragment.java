package com.welrira.ui.activity.map.fragments;

import android.support.v4.app.Fragment;

import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.core.CoreServiceContext;

/**
 * Base of the overlays that the map screen shows over the map, one per map view mode, and of the
 * search screen that the home menu embeds. The host hands each the bound service, the back key
 * and the results of the pickers it starts for the overlay.
 */
public class MapModeFragment extends Fragment {

	/**
	 * Called by the host once the service is bound, and again each time the mode is applied.
	 */
	public void onServiceConnected(CoreServiceContext context) {
	}

	/**
	 * Returns true when the overlay consumed the back key. The base consumes nothing, so the host
	 * goes back a level or closes.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * A phone number chosen in the contact picker that this overlay asked for.
	 */
	public void onPhoneNumberPicked(String number) {
	}

	/**
	 * A location chosen in the point picker that this overlay asked for.
	 */
	public void onLocationPicked(FavoriteLocation location) {
	}

	/**
	 * The picker was left without a choice.
	 */
	public void onPickCancelled() {
	}

}

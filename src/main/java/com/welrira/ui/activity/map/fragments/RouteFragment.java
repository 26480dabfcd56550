package com.welrira.ui.activity.map.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrira.legacy.R;
import com.welrira.ui.activity.map.MapViewHost;

/**
 * Map mode for guidance along a route. Besides the guidance overlay it runs the contact choice of
 * the arrival SMS: chooseContact opens the phone picker, and the number the host hands back goes
 * to the host's SMS sender once.
 */
public class RouteFragment extends MapModeFragment {

	/**
	 * Request code of the phone picker; the host activity turns its result into
	 * onPhoneNumberPicked or onPickCancelled.
	 */
	public static final int PICK_PHONE_NUMBER_REQUEST = 1284;

	private static final String CONTACT_PENDING = "contact.pending";

	private MapViewHost host;
	private boolean contactPending;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity must implement MapViewHost, or this cast fails.
		host = (MapViewHost) getActivity();
		// A picker still open when the screen was recreated hands its number to this overlay.
		contactPending = savedInstanceState != null && savedInstanceState.getBoolean(CONTACT_PENDING);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(CONTACT_PENDING, contactPending);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.map_route_fragment, container, false);
	}

	/**
	 * Opens the phone picker for the arrival SMS. The picker is started from the activity so its
	 * result reaches the host, which hands it back to this overlay.
	 */
	public final void chooseContact() {
		contactPending = true;
		getActivity().startActivityForResult(
				new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
				PICK_PHONE_NUMBER_REQUEST);
	}

	/**
	 * The SMS left for the messaging app; a picker result that comes after this is not sent again.
	 */
	public final void onSmsSent() {
		contactPending = false;
	}

	@Override
	public void onPhoneNumberPicked(String number) {
		if (contactPending && host != null) {
			host.sendArrivalSmsTo(number);
		}
	}

	/**
	 * Without a chosen contact the SMS is still offered, with no recipient.
	 */
	@Override
	public void onPickCancelled() {
		if (contactPending && host != null) {
			host.sendArrivalSmsTo(null);
		}
	}

	@Override
	public void onDestroy() {
		host = null;
		super.onDestroy();
	}
}

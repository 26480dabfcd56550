/*
 * Decodes the 'pdus' extra into SmsMessage objects and parses them into favorite locations. If
 * none are found, the activity finishes on resume. Otherwise it binds a MonapiLocationsBinder on
 * resume and unbinds it on pause, and locationsAdded prevents a second bind in between.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.welrira.manager.MonapiMessages;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.context.ContextServiceBase;

import java.util.List;

public class MonapiReceivedActivity extends Activity {

	List<FavoriteLocation> pendingLocations;

	ContextServiceBase locationProvider;

	private boolean locationsAdded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = this.getIntent().getExtras();
		// Each element of the 'pdus' extra is a raw PDU byte array, one per message part.
		Object[] messages = (Object[]) extras.get("pdus");
		final SmsMessage[] smsMessages = new SmsMessage[messages.length];
		for (int i = 0; i < messages.length; i++) {
			smsMessages[i] = SmsMessage.createFromPdu((byte[]) messages[i]);
		}
		this.pendingLocations = MonapiMessages.parseLocations(smsMessages);
		if (savedInstanceState != null) {
			// Restored so that a recreated activity does not bind again when the flag was saved as
			// true.
			this.locationsAdded = savedInstanceState.getBoolean("state.locations_added");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("state.locations_added", this.locationsAdded);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (this.pendingLocations.isEmpty()) {
			this.finish();
		} else if (!this.locationsAdded) {
			this.locationsAdded = true;
			this.locationProvider = new MonapiLocationsBinder(this);
			this.locationProvider.bind(this);
		}
	}

	@Override
	protected void onPause() {
		if (this.locationProvider != null) {
			this.locationProvider.unbind(this);
			this.locationProvider = null;
			// The flag is reset only after an unbind, so the next onResume binds again.
			this.locationsAdded = false;
		}
		super.onPause();
	}

}

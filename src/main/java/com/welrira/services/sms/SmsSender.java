/*
 * Sends an SMS through the platform SmsManager and returns the message's id. The id is the
 * elapsed-realtime milliseconds at send time, and it is put into the sent and delivery intents.
 * SmsResultReceiver then echoes the id back, so a caller can match each outcome to its message.
 */
package com.welrira.services.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.SmsManager;

public final class SmsSender implements SmsGateway {
	private static final String LOG_TAG = "a";

    Context context;
	SmsGateway dispatcher;
	
	public SmsSender(Context context) {
		this.context = context;
		dispatcher = new SmsDispatcher();
	}
	
	private final class SmsDispatcher implements SmsGateway {
        SmsManager smsManager;
		
		@Override
		public long send(String address, String message) {
			// "number:port" addresses are sent as data messages, anything else as plain text
			int portIndex = address.indexOf(':');
			
			long now = SystemClock.elapsedRealtime();
			
			// Both PendingIntents share the request code, but their actions differ, so they stay
			// distinct. FLAG_CANCEL_CURRENT replaces an earlier one with the same action and code.
			final PendingIntent deliveryIntent = PendingIntent.getBroadcast(context,
			        (int) now, SmsResultReceiver.createDeliveryIntent(context, now),
			        PendingIntent.FLAG_CANCEL_CURRENT);
            
			final PendingIntent sentIntent = PendingIntent.getBroadcast(context, (int) now,
			        SmsResultReceiver.createSendIntent(context, now), PendingIntent.FLAG_CANCEL_CURRENT);
			
			if (portIndex != -1) {
				
				String host = address.substring(0, portIndex);
				byte[] data = message.getBytes();
				// The part after the colon must parse as a short, so a non-numeric port or one
				// above 32767 throws NumberFormatException.
				short port = Short.parseShort(address.substring(portIndex + 1));

		        smsManager.sendDataMessage(host, null, port, data, sentIntent, deliveryIntent);
			} else {

		        smsManager.sendTextMessage(address, null, message, sentIntent, deliveryIntent);
			}
			
			return now;
		}

		public SmsDispatcher() {
			smsManager = SmsManager.getDefault();
		}
	}

	@Override
	public long send(String address, String message) {
		return dispatcher.send(address, message);
	}
}

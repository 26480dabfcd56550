package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One premium SMS of a payment: the number to send it to and its text.
 */
public final class SmsMessageSpec implements BundleProvider {

	public final String number;
	public final String text;

	public SmsMessageSpec(TypedBundle bundle) {

		this.number = bundle.getString("number");
		this.text = bundle.getString("text");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("number", number);
		bundle.put("text", text);
		return bundle;
	}

	/**
	 * A null holder gives null.
	 */
	public static SmsMessageSpec fromStorage(StorageHolder holder) {

		return holder != null ? new SmsMessageSpec(holder.getBundle()) : null;
	}
}

package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A pop-up that the user must acknowledge (with a checkbox) before the service code is sent again.
 * Accepting resubmits serviceCode.
 */
public final class PopupData implements BundleProvider {

	public final String title;
	public final String message;
	public final String checkboxText;
	public final String acceptText;
	public final String declineText;
	public final String linkText;
	public final String serviceCode;

	private PopupData(TypedBundle bundle) {

		this.title = bundle.getString("title");
		this.message = bundle.getString("message");
		this.checkboxText = bundle.getString("checkbox.text");
		this.acceptText = bundle.getString("accept.text");
		this.declineText = bundle.getString("decline.text");
		this.linkText = bundle.getString("link.text");
		this.serviceCode = bundle.getString("service.code");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("title", title);
		bundle.put("message", message);
		bundle.put("checkbox.text", checkboxText);
		bundle.put("accept.text", acceptText);
		bundle.put("decline.text", declineText);
		bundle.put("link.text", linkText);
		bundle.put("service.code", serviceCode);
		return bundle;
	}

	/**
	 * A null holder gives null.
	 */
	public static PopupData fromStorage(StorageHolder holder) {

		return holder != null ? new PopupData(holder.getBundle()) : null;
	}
}

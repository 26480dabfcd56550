package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The server's answer to a service code sent with the registration: the same sections as a
 * service code reply (PopupRequest), under the same keys. info and agreements are null when
 * absent.
 */
public final class ServiceCodeData implements BundleProvider {

	public final String message;
	public final Integer action;
	public final PopupData info;
	public final String variant;
	public final String siteUrl;
	public final AgreementsData agreements;

	public ServiceCodeData(TypedBundle bundle) {

		this.message = bundle.getString("message");
		this.action = bundle.getInteger("action");
		this.info = PopupData.fromStorage(bundle.getBundle("popup"));
		this.variant = bundle.getString("variant");
		this.siteUrl = bundle.getString("info.url");
		this.agreements = AgreementsData.fromStorage(bundle.getBundle("agreements.data"));
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("message", message);
		bundle.put("action", action);
		bundle.put("popup", info);
		bundle.put("variant", variant);
		bundle.put("info.url", siteUrl);
		bundle.put("agreements.data", agreements);
		return bundle;
	}
}

/*
 * Subscription group record read from a TypedBundle and written back under the same keys, with an
 * optional nested ServicePackage for unsubscribing. toString shows only the name, followed by the
 * hint in parentheses when one is set.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class SubscriptionGroup implements BundleProvider {
	
	private final String identifier;
	
	public final String name;
	
	public final String hint;
	
	public final Integer iconId;
	
	/**
	 * Stored under the short key mrk.icn. Like identifier, it is private, so it travels only
	 * through the bundle round trip.
	 */
	private final Integer markerIcon;
	
	public final String description;
	
	public final String iconText;
	
	public final ServicePackage unsubscribe;

	public SubscriptionGroup(TypedBundle config) {

		this.identifier = config.getString("identifier");
		this.name = config.getString("name");
		this.hint = config.getString("hint");
		this.iconId = config.getInt("icon.id");
		this.iconText = config.getString("icon.text");
		this.markerIcon = config.getInt("mrk.icn");
		this.description = config.getString("desc");
		StorageHolder unsubscribeHolder = config.getBundle("unsubscribe");
		// The unsubscribe holder is unwrapped into a bundle before the ServicePackage is built; an
		// absent entry gives null.
		this.unsubscribe = unsubscribeHolder != null ? new ServicePackage(unsubscribeHolder.getBundle()) : null;
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("identifier", identifier);
		bundle.put("name", name);
		bundle.put("hint", hint);
		// The Integer fields are unboxed for put, so they are written only when non-null. Strings
		// and the nested package are passed as they are.
		if(iconId != null) {
			bundle.put("icon.id", iconId.intValue());
		}
		bundle.put("icon.text", iconText);
		if(markerIcon != null) {
			bundle.put("mrk.icn", markerIcon.intValue());
		}
		bundle.put("desc", description);
		bundle.put("unsubscribe", unsubscribe);
		return bundle;
	}

	@Override
	public final String toString() {

		// StringBuffer(String) throws on a null name, so name must be set. For example, name
		// "Gold" with hint "monthly" gives "Gold (monthly)".
		StringBuffer buffer = new StringBuffer(name);
		if(hint != null) {

			buffer.append(" (");
			buffer.append(hint);
			buffer.append(')');
		}
		return buffer.toString();
	}
}

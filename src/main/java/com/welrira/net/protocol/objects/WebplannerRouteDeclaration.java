package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Date;

public final class WebplannerRouteDeclaration implements BundleProvider {
	public final String name;
	public final PointDeclaration routeDeclaration;
	public final Date sentTime;
	
	/**
	 * Reads the same three keys that toBundle writes, so the declaration round-trips. "sent.time"
	 * holds epoch milliseconds.
	 */
	public WebplannerRouteDeclaration(TypedBundle b) {
		this.name = b.getString("name");
		this.routeDeclaration = new PointDeclaration(b.getBundle("route.decl"));
		this.sentTime = new Date(b.getLong("sent.time"));		
	}

	@Override
	public TypedBundle toBundle() {
		TypedBundle b = new TypedBundle();
		b.put("name", name);
		b.put("route.decl", routeDeclaration);
		// sentTime must not be null for this call.
		b.put("sent.time", sentTime.getTime());
		return b;
	}

	@Override
	public String toString() {
		return "WebplannerRouteDeclaration [name=" + name + ", routeDeclaration=" + routeDeclaration
				+ ", sentTime=" + sentTime + "]";
	}
}

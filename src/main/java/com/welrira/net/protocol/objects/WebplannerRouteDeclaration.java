/*
 * Holds a named route declaration with the time it was sent, read from and written to a
 * TypedBundle. The route is a nested PointDeclaration, and the time is stored as epoch
 * milliseconds.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Date;

public final class WebplannerRouteDeclaration implements BundleProvider {
	public final String name;
	public final PointDeclaration routeDeclaration;
	public final Date sentTime;
	
	public WebplannerRouteDeclaration(TypedBundle bundle) {
		this.name = bundle.getString("name");
		// The route.decl sub-bundle is decoded eagerly into a PointDeclaration.
		this.routeDeclaration = new PointDeclaration(bundle.getBundle("route.decl"));
		// sent.time holds epoch milliseconds, and toBundle writes it back with getTime().
		this.sentTime = new Date(bundle.getLong("sent.time"));		
	}

	@Override
	public TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.put("name", name);
		bundle.put("route.decl", routeDeclaration);
		// sentTime must be non-null; it is set only by the bundle constructor.
		bundle.put("sent.time", sentTime.getTime());
		return bundle;
	}

	@Override
	public String toString() {
		return "WebplannerRouteDeclaration [name=" + name + ", routeDeclaration=" + routeDeclaration
				+ ", sentTime=" + sentTime + "]";
	}
}

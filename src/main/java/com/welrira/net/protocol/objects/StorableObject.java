package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The options a route is planned with: RouteOptions for driving, PublicTransportSettings for
 * public transport.
 */
public interface StorableObject extends BundleProvider {
}

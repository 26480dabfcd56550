package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.PointDeclaration;

/**
 * Request 0x10007: computes routes for a point declaration. The reply is streamed as 0x20007, one
 * "route.N" bundle per alternative.
 */
public final class RouteQuery extends BaseResponse {

	public static final int TYPE = 0x00010007;
	public static final String DECLARATION = "declaration";

	public RouteQuery(PointDeclaration declaration) {
		super(TYPE);
		getData().put(DECLARATION, declaration);
	}
}

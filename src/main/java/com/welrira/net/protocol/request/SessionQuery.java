package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.PointDeclaration;

/**
 * Request 0x10024 for a point declaration. The reply is a ListRequest (0x20024).
 */
public final class SessionQuery extends BaseResponse {

	public static final int TYPE = 0x00010024;
	public static final String DECLARATION = "declaration";
	public static final String FORCE_PACK = "force.pack";
	public static final String API_SIGN_IN = "api.sign.in";
	public static final String TWO_AUTH_STEPS = "two.auth.steps";

	public SessionQuery(PointDeclaration declaration, boolean forcePack, boolean apiSignIn,
			int forceTwoAuthSteps) {
		super(TYPE);
		getData().put(DECLARATION, declaration);
		getData().put(FORCE_PACK, forcePack);
		getData().put(API_SIGN_IN, apiSignIn);
		getData().put(TWO_AUTH_STEPS, forceTwoAuthSteps);
	}
}

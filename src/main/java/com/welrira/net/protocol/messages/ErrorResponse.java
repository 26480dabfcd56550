/*
 * Accessors for an error response. Each one reads a single key from the BaseResponse data bundle:
 * an error number, an optional errca code, a message string, a close flag, and optional nested
 * service terms and order prompt. toString builds a one-line summary from these same getters.
 */
package com.welrira.net.protocol.messages;

import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.OrderPrompt;
import com.welrira.net.protocol.objects.ServiceTerms;

public final class ErrorResponse extends BaseResponse {

	private static final String ERRNO = "errno";
	private static final String ERRCA = "errca";
	private static final String LOC_MSG = "loc.msg";
	private static final String TOKEN_SET = "token.set";
	private static final String CLOSE = "close";
	private static final String ORDER_PROMPT = "order.prompt";
	
	public ErrorResponse() {

		super(0x00028001);
	}
	
	public final int getErrno() {

		// The value is unboxed into a primitive int, so errno is expected to be present.
		return getData().getInt(ERRNO);
	}

	public final Integer getErrca() {

		return getData().getInt(ERRCA);
	}

	public final String getLocMsg() {

		return getData().getString(LOC_MSG);
	}

	public final ServiceTerms getTokenSet() {

		// Presence is checked before wrapping, so an absent token.set gives null instead of a
		// ServiceTerms built from nothing.
		return getData().contains(TOKEN_SET) ? new ServiceTerms(getData().getBundle(TOKEN_SET)) : null;
	}

	public final boolean isClose() {

		// Null-safe unboxing: a missing close entry reads as false, for example in a response that
		// carries only errno.
		Boolean close = getData().getBoolean(CLOSE);
		return close != null && close;
	}

	public final OrderPrompt getOrderPrompt() {

		TypedBundle bundle = getData().getBundle(ORDER_PROMPT);
		if(bundle != null) {

			return new OrderPrompt(bundle);
		}
		else {

			return null;
		}
	}
	
	@Override
	public final String toString() {

		StringBuffer buf = new StringBuffer();
		buf.append("ErrorResponse [errno=");
		buf.append(getErrno());
		// errca is optional, so it is printed only when present; without it the output looks like
		// "ErrorResponse [errno=5, loc.msg=..., close=false]".
		if(getData().contains("errca")) {

			buf.append(", errca=");
			buf.append(getErrca());
		}
		buf.append(", loc.msg=");
		buf.append(getLocMsg());
		buf.append(", close=");
		buf.append(isClose());
		buf.append("]");
		
		return buf.toString();
	}
}

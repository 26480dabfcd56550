package com.welrira.net.protocol.request;

import com.welrira.net.protocol.BaseResponse;

/**
 * Request 0x10061, with no fields: the personal data form. The reply is a PersonalDataFormRequest
 * (0x20061).
 */
public final class PersonalDataFormQueryRequest extends BaseResponse {

	public static final int TYPE = 0x00010061;

	public PersonalDataFormQueryRequest() {
		super(TYPE);
	}
}

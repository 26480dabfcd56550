/*
 * Reads the URI of the personal data form for command 131169.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;

public class PersonalDataFormRequest extends BaseResponse {

	public PersonalDataFormRequest() {
		super(131169);
	}

	public final String getFormUri() {
		return getData().getString("personal.data.form.uri");
	}

}

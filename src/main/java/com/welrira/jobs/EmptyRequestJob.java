package com.welrira.jobs;

import com.welrira.net.protocol.messages.PersonalDataFormRequest;
import com.welrira.net.protocol.request.PersonalDataFormQueryRequest;

/**
 * Queries the personal data form; the request takes no arguments.
 */
public final class EmptyRequestJob extends RequestJob<PersonalDataFormRequest> {
	public EmptyRequestJob() {
		super(new PersonalDataFormQueryRequest(), PersonalDataFormRequest.class, null);
	}
}

package com.welrira.net.protocol;

import com.welrira.model.storage.TypedBundle;

/**
 * Takes only whole replies: a finished or failed reply goes to onResponse, streamed bundles are
 * ignored.
 */
public abstract class ResponseReceiver implements LiveRoutesOptions {

	@Override
	public void onResponseStatus(BaseResponse response, BaseResponse.Status status) {
		if (status != BaseResponse.Status.STARTED) {
			onResponse(response);
		}
	}

	@Override
	public void onDataReceived(String name, TypedBundle bundle) {
	}

	@Override
	public void onIdle() {
	}

	protected abstract void onResponse(BaseResponse response);
}

package com.welrira.net.protocol;

import com.welrira.model.storage.TypedBundle;

/**
 * Takes a streamed reply bundle by bundle: the bundles of a reply with this handler's message code
 * go to onBundleStored as they are read. The reply itself and its end, and any error reply, go on
 * to the wrapped options.
 */
public abstract class ProtocolHandler implements LiveRoutesOptions {

	private final LiveRoutesOptions options;

	/**
	 * Set when a reply starts: whether its bundles are for this handler.
	 */
	private boolean accepted;

	protected ProtocolHandler(LiveRoutesOptions options) {
		this.options = options;
	}

	/**
	 * Type code of the reply whose bundles this handler takes.
	 */
	protected abstract int getMessageCode();

	protected abstract void onBundleStored(String name, TypedBundle bundle);

	@Override
	public final void onResponseStatus(BaseResponse response, BaseResponse.Status status) {
		if (status == BaseResponse.Status.STARTED) {
			accepted = response.type == getMessageCode();
		}
		options.onResponseStatus(response, status);
	}

	@Override
	public final void onDataReceived(String name, TypedBundle bundle) {
		if (accepted) {
			onBundleStored(name, bundle);
		}
	}

	@Override
	public final void onIdle() {
		options.onIdle();
	}
}

package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * What the resources request says about the voice: the sample format the device plays, the digest
 * of the samples it holds and the id of the selected voice.
 */
public final class RequestOptions implements BundleProvider {

	public final String format;

	public final RevisionDigest voiceDigest;

	public final String voiceId;

	public RequestOptions(String format, RevisionDigest voiceDigest, String voiceId) {
		this.format = format;
		this.voiceDigest = voiceDigest;
		this.voiceId = voiceId;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("format", format);
		bundle.put("voice.hash", voiceDigest);
		bundle.put("voice.id", voiceId);
		return bundle;
	}
}

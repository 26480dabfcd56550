/*
 * Response exposing a sample list, a voice list and an optional flag, each read by key from the
 * BaseResponse data bundle. Both list getters pass the nested bundle, even when it is null, to
 * that type's fromStorage factory, which decides what an absent section produces.
 */
package com.welrira.net.protocol.messages;

import com.welrira.net.protocol.BaseResponse;
import com.welrira.net.protocol.objects.SampleList;
import com.welrira.net.protocol.objects.VoiceListWrapper;

public class VoiceSamplesResponse extends BaseResponse {

	private static final String SAMPLES = "samples";
	private static final String VOICES = "voices";
	private static final String EULA_REQUIRED = "eula.required";
	
	public VoiceSamplesResponse() {
		
		super(0x0002001A);
	}

	public final SampleList getSamples() {
		
		return SampleList.fromStorage(getData().getBundle(SAMPLES));
	}
	
	public final VoiceListWrapper getVoices() {
		
		return VoiceListWrapper.fromStorage(getData().getBundle(VOICES));
	}
	
	public final Boolean getEulaRequired() {
		
		// The Boolean is returned exactly as the bundle gives it, with no default for a missing
		// key.
		return getData().getBoolean(EULA_REQUIRED);
	}
}

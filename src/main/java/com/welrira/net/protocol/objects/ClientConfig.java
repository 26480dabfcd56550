/*
 * Describes the client to the server. The constructor takes version, locale, brand and other
 * settings, fixes the device code and leaves the WP7 attributes null. toBundle flattens everything
 * into short keys such as "ver", "loc" and "dev", and nests the DeviceInfo under "devinfo". Only
 * version, locale and brand are checked, and every other argument may be null. Every field is
 * final, so the object is only read after construction.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

import java.util.Arrays;

public final class ClientConfig implements BundleProvider {
	public final String version;
	private final String build;
	private final String locale;
	private final String audio;
	public final String audioQuality;
	private final String brand;
	private final Boolean betaMode;
	private final int deviceCode;
	private final DeviceInfo deviceInfo;
	private final Wp7Attributes wp7Attributes;
	private final String[] emailHashes;
	public final String variant;
	private final String[] imsis;

	public ClientConfig(String version, String build,
			String locale, String audio, String audioQuality,
			String brand, Boolean betaMode,
			String[] emailHashes, DeviceInfo deviceInfo, String variant,
			String[] imsis) {
		// Rejects a missing version, locale or brand up front with a bare NullPointerException,
		// before any field is assigned.
		if (version == null || locale == null || brand == null) {
			throw new NullPointerException();
		}

		this.version = version;
		this.build = build;
		this.locale = locale;
		this.audio = audio;
		this.audioQuality = audioQuality;
		this.brand = brand;
		this.betaMode = betaMode;
		
		// fixed device code sent to the server
		this.deviceCode = 917505;
		this.deviceInfo = deviceInfo;
		// No constructor argument feeds this field, so toBundle always hands null to put for
		// "wp7.attrs".
		this.wp7Attributes = null;
		
		this.emailHashes = emailHashes;
		this.variant = variant;
		this.imsis = imsis;
	}

	public final DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();

		bundle.put("ver", version);
		bundle.put("build", build);
		bundle.put("loc", locale);
		bundle.put("audio", audio);
		bundle.put("audio.quality", audioQuality);
		bundle.put("brand", brand);
		bundle.put("dev", deviceCode);
		bundle.put("beta", betaMode);
		bundle.put("devinfo", deviceInfo);
		bundle.put("wp7.attrs", wp7Attributes);
		bundle.put("eml.hsh", emailHashes);
		bundle.put("variant", variant);
		bundle.put("imsi", imsis);

		return bundle;
	}

	@Override
	public final String toString() {
		return "ClientConfig [version=" + version + ", build=" + build + ", locale="
				+ locale + ", audio=" + audio + ", audioQuality=" + audioQuality + ", brand="
				+ brand + ", betaMode=" + betaMode + ", deviceCode=" + deviceCode + ", deviceInfo="
				+ deviceInfo + ", wp7Attributes=" + wp7Attributes + ", email#="
				+ (emailHashes == null ? null : Arrays.asList(emailHashes)) + ", variant=" + variant
				+ "]";
	}
}

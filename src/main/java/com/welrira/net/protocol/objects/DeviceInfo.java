/*
 * Packs device facts for sending as a nested bundle: screen size, memory figures, hardware
 * identifiers, vendor, model, platform, firmware and whether mock locations are on. It is built
 * only from constructor arguments and has no bundle-reading constructor, so data flows one way,
 * out through toBundle.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class DeviceInfo implements BundleProvider {
	/**
	 * These are primitive ints, so "scrw" and "scrh" are written on every call, unlike the
	 * nullable values below.
	 */
	private final int screenWidth, screenHeight;
	private final String 
			imei, udid, vendor, model,
			platform, firmware;
	
	private final Boolean mockLocations;
	
	private final Long freeMemory, totalMemory;
	/**
	 * Metoda tworzaca obiekt przechowujacy informacje o urzadzeniu 
	 * @param w szerokosc ekranu
	 * @param h wysokosc ekranu
	 * @param udid identyfikator urzadzenia
	 * @param vendor producent urzadzenia
	 * @param model model urzadzenia
	 * @param platform system operacyjny urzadzenia (klient) 
	 * @param firmware firmware urzadzenia (klient)
	 */
	public DeviceInfo(int w, int h, Long freeMemory, Long totalMemory, 
			String imei, String udid, String vendor, String model, 
			String platform, String firmware, Boolean mockLocations) {
		// w and h become screenWidth and screenHeight without any range check, so zero or negative
		// sizes pass through unchanged.
		this.screenWidth = w;
		this.screenHeight = h;
		this.imei = imei;
		this.udid = udid;
		this.vendor = vendor;
		this.model = model;
		this.platform = platform;
		this.firmware = firmware;
		this.mockLocations = mockLocations;
		
		this.freeMemory = freeMemory;
		this.totalMemory = totalMemory;
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();

		bundle.put("scrw", screenWidth);
		bundle.put("scrh", screenHeight);
		bundle.put("imei", imei);
		bundle.put("udid", udid);
		bundle.put("vendor", vendor);
		bundle.put("model", model);
		bundle.put("platform", platform);
		bundle.put("firmware", firmware);
		// The three boxed values are unboxed and put only when present, so a null leaves its key
		// out altogether. The string fields above are handed to put even when they are null.
		if (mockLocations != null)
			bundle.put("mock.locations", mockLocations.booleanValue());
		if (freeMemory != null)
			bundle.put("mem.free", freeMemory.longValue());
		if (totalMemory != null)
			bundle.put("mem.total", totalMemory.longValue());

		return bundle;
	}

	@Override
	public final String toString() {
		// The printed form leaves out the IMEI and both memory figures.
		return new StringBuffer()
			.append("DeviceInfo [screenWidth=").append(screenWidth)
			.append(", screenHeight=").append(screenHeight)
			.append(", UDID=").append(udid)
			.append(", vendorName=").append(vendor)
			.append(", modelName=").append(model)
			.append(", platform=").append(platform)
			.append(", firmware=").append(firmware)
			.append(", mockLocations=").append(mockLocations)
			.append("]")
			.toString();
	}
}

package com.welrira.net.protocol;

import com.welrira.model.storage.NamedBundleList;
import com.welrira.model.storage.TypedBundle;

/**
 * One packet of the protocol, request or reply: a type code and a list of named bundles. The main
 * bundle is the one named after the type code in hex (type 0x20009 gives "20009"); the other
 * bundles carry streamed items such as "route.0" or "ts.12".
 */
public class BaseResponse {

	public final int type;

	public final NamedBundleList bundles;

	public BaseResponse(int type) {
		this(type, new NamedBundleList());
	}

	public BaseResponse(int type, NamedBundleList bundles) {
		this.type = type;
		this.bundles = bundles;
	}

	/**
	 * Name of the main bundle of a packet of this type.
	 */
	public static String dataName(int type) {
		return Integer.toHexString(type);
	}

	/**
	 * The main bundle. A packet without one gets an empty one added, so a request fills it in
	 * place and a reply without it reads every key as absent.
	 */
	public final TypedBundle getData() {
		String name = dataName(type);
		TypedBundle data = bundles.index.get(name);
		if (data == null) {
			data = new TypedBundle();
			bundles.add(name, data);
		}
		return data;
	}

	/**
	 * The bundle under the key in the main bundle, or null when there is none.
	 */
	public final TypedBundle getField(String key) {
		return getData().getBundle(key);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + dataName(type) + " " + bundles;
	}

	/**
	 * How far the awaited reply has come, as told to LiveRoutesOptions.onResponseStatus.
	 */
	public enum Status {
		/** The reply's type is known; its bundles follow through onDataReceived. */
		STARTED,
		/** Every bundle of the reply has been read. */
		COMPLETED,
		/** The reply is an ErrorResponse, read whole; no bundles were streamed. */
		FAILED
	}
}

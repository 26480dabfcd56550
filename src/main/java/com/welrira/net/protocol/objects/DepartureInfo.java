package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * When and with what a public transport line leaves a stop: time in ms since the epoch, name the
 * line's name as the traveller sees it. Either is null when the reply gives none.
 */
public final class DepartureInfo implements BundleProvider {

	public final Long time;

	public final String name;

	public DepartureInfo(Long time, String name) {
		this.time = time;
		this.name = name;
	}

	/**
	 * A null bundle gives a departure with neither time nor name.
	 */
	public DepartureInfo(TypedBundle bundle) {
		this(bundle != null ? bundle.getLong("time") : null, bundle != null ? bundle.getString("name") : null);
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		if (time != null)
			bundle.put("time", time.longValue());
		bundle.put("name", name);
		return bundle;
	}
}

package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One bar of a statistics graph: its name and description, its value scaled to 0..1, and the text
 * shown instead when there is no value. "normalized.value" must be present.
 */
public final class StatsGraphData implements BundleProvider {

	public final String name;
	public final String description;
	public final float normalizedValue;
	public final String noValueMessage;

	public StatsGraphData(TypedBundle bundle) {

		this.name = bundle.getString("name");
		this.description = bundle.getString("description");
		this.normalizedValue = bundle.getFloat("normalized.value");
		this.noValueMessage = bundle.getString("no.value.message");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("name", name);
		bundle.put("description", description);
		bundle.put("normalized.value", normalizedValue);
		bundle.put("no.value.message", noValueMessage);
		return bundle;
	}

	/**
	 * A null bundle gives null.
	 */
	public static StatsGraphData fromBundle(TypedBundle bundle) {

		return bundle != null ? new StatsGraphData(bundle) : null;
	}
}

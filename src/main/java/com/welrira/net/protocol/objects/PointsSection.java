package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * A titled group of points entries on the profile page. A missing entry list gives none.
 */
public final class PointsSection implements BundleProvider {

	public final String title;
	public final String subtitle;
	public final PointsEntry[] entries;

	public PointsSection(TypedBundle bundle) {

		this.title = bundle.getString("title");
		this.subtitle = bundle.getString("subtitle");
		TypedBundle[] items = bundle.getBundleArray("entries");
		this.entries = new PointsEntry[items != null ? items.length : 0];
		for(int i = 0; i < entries.length; i++) {
			entries[i] = new PointsEntry(items[i]);
		}
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("title", title);
		bundle.put("subtitle", subtitle);
		bundle.put("entries", entries);
		return bundle;
	}
}

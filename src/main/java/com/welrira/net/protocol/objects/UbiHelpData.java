package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Texts of the driving-statistics help page. Any of them may be null.
 */
public final class UbiHelpData implements BundleProvider {

	public final String headline;
	public final String subheadline;
	public final String body;
	public final String footer;
	public final String link;

	public UbiHelpData(TypedBundle bundle) {

		this.headline = bundle.getString("headline");
		this.subheadline = bundle.getString("subheadline");
		this.body = bundle.getString("body");
		this.footer = bundle.getString("footer");
		this.link = bundle.getString("link");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("headline", headline);
		bundle.put("subheadline", subheadline);
		bundle.put("body", body);
		bundle.put("footer", footer);
		bundle.put("link", link);
		return bundle;
	}
}

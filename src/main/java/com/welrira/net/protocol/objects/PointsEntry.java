package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * One line of a points section: what the points were for, the icon (by icon store code and id),
 * optional help text and the user's rank, when the server sends one.
 */
public final class PointsEntry implements BundleProvider {

	public final String title;
	public final String subtitle;
	public final String iconCode;
	public final Integer iconId;
	public final String helpText;
	public final Integer rank;

	public PointsEntry(TypedBundle bundle) {

		this.title = bundle.getString("title");
		this.subtitle = bundle.getString("subtitle");
		this.iconCode = bundle.getString("icon.code");
		this.iconId = bundle.getInteger("icon.id");
		this.helpText = bundle.getString("help.text");
		this.rank = bundle.getInteger("rank");
	}

	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("title", title);
		bundle.put("subtitle", subtitle);
		bundle.put("icon.code", iconCode);
		bundle.put("icon.id", iconId);
		bundle.put("help.text", helpText);
		bundle.put("rank", rank);
		return bundle;
	}
}

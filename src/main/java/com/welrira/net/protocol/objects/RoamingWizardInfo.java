package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * The content of the roaming wizard as the server sends it. The client only caches it, so it is
 * kept as it came and written back unchanged.
 */
public final class RoamingWizardInfo implements BundleProvider {

	public static final RoamingWizardInfo EMPTY = new RoamingWizardInfo(new TypedBundle());

	private final TypedBundle content;

	/**
	 * The roaming help page text; null when the server sent none.
	 */
	public final String helpText;

	private RoamingWizardInfo(TypedBundle content) {
		this.content = content;
		this.helpText = content.getString("help.text");
	}

	/**
	 * A null holder gives null, not EMPTY.
	 */
	public static RoamingWizardInfo fromStorage(StorageHolder holder) {
		return holder != null ? new RoamingWizardInfo(new TypedBundle(holder.getBundle())) : null;
	}

	@Override
	public final TypedBundle toBundle() {
		return new TypedBundle(content);
	}
}

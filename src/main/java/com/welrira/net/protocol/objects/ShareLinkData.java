/*
 * Holds six strings describing a shared link: link, name, caption, description, picture and
 * source. The only way to create one is fromStorage, which returns null for a null holder. The
 * private constructor copies each key as it is, so any of the strings may be null. With no
 * getters, toBundle is the only way out, and it writes the strings back under the same keys.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

/**
 * Metatagi Open Graph (nie sa wymagane)
 * przekazane jako opcjonalna czesc protokolu
 */
public final class ShareLinkData implements BundleProvider {

	private final String link,
		name, caption, description,
		picture, source;
	
	private ShareLinkData(TypedBundle bundle) {
		this.link = bundle.getString("link");
		this.name = bundle.getString("name");
		this.caption = bundle.getString("caption");
		this.description = bundle.getString("description");
		this.picture = bundle.getString("picture");
		this.source = bundle.getString("source");
	}
	
	public static ShareLinkData fromStorage(final StorageHolder holder) {
		if (holder == null) return null;
		else return new ShareLinkData(holder.getBundle());
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();
		bundle.put("link", link);
		bundle.put("name", name);
		bundle.put("caption", caption);
		bundle.put("description", description);
		bundle.put("picture", picture);
		bundle.put("source", source);
		return bundle;
	}

}

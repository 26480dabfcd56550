/*
 * Immutable pair of a title and content that round-trips through a TypedBundle. parse reads the
 * greeting.title and greeting.content keys, and toBundle writes the same keys back. Both
 * constructors are private, so parse is the only way to build one from outside, and a null holder
 * parses to null.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class GreetingMessage implements BundleProvider {

	public final String title;
	public final String content;
	
	private GreetingMessage(String title, String content) {
		
		this.title = title;
		this.content = content;
	}
	
	private GreetingMessage(TypedBundle config) {
		
		this(config.getString("greeting.title"), config.getString("greeting.content"));
	}
	
	@Override
	public final TypedBundle toBundle() {

		TypedBundle bundle = new TypedBundle();
		bundle.put("greeting.title", title);
		bundle.put("greeting.content", content);
		return bundle;
	}

	public static GreetingMessage parse(final StorageHolder holder) {

		return holder != null ? new GreetingMessage(holder.getBundle()) : null;
	}
}

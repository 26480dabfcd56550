/*
 * Carries one selectable option (id, label, value and a nullable repeatable flag) read from a
 * TypedBundle and written back under the same four keys by toBundle.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class ChoiceOption implements BundleProvider {
	public final String id, label, value;
	public final Boolean repeatable;

	public ChoiceOption(TypedBundle bundle) {
		id = bundle.getString("id");
		label = bundle.getString("label");
		value = bundle.getString("value");
		repeatable = bundle.getBoolean("repeatable");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();

		bundle.put("id", id);
		bundle.put("label", label);
		bundle.put("value", value);
		bundle.put("repeatable", repeatable);
		
		return bundle;
	}
	
	@Override
	public final String toString() {
		// The text is padded with two blank lines on each side, so each option stands apart from
		// whatever is printed next to it.
		return "\n\n{id=" + id + ", label=" + label + ", value="+ value + ", repeatable=" + repeatable + "}\n\n";
	}

}

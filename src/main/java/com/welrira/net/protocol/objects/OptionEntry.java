/*
 * Immutable option record holding a type, label, value and optional icon id, read from and written
 * back to a TypedBundle. equals and hashCode cover all four fields null-safely, while toString
 * returns Object's default form.
 */
package com.welrira.net.protocol.objects;

import static com.welrira.utils.EqualityUtils.equalsSafe;

import com.welrira.logging.DebugLog;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class OptionEntry implements BundleProvider {

	public final int type;
	public final String label;
	public final String value;
	
	private final Integer iconId;
	
	public OptionEntry(TypedBundle config) {
		
		// type is read into a primitive int, so the bundle is expected to hold it. iconId stays
		// boxed so that an absent icon.id can remain null.
		this.type = config.getInt("type");
		this.label = config.getString("label");
		this.value = config.getString("value");
		this.iconId = config.getInt("icon.id");
	}
	
	@Override
	public final TypedBundle toBundle() {

		// label and iconId are written only when set, while value is put unconditionally, so a
		// round trip keeps an absent label or icon id absent.
		TypedBundle bundle = new TypedBundle();
		bundle.put("type", type);
		if(label != null) {
			bundle.put("label", label);
		}
		bundle.put("value", value);
		if(iconId != null) {
			bundle.put("icon.id", iconId.intValue());
		}
		return bundle;
	}
	
	@Override
	public final String toString() {

		DebugLog.isEnabled();
		// Returns Object's default class-name-and-hash string, not the field values.
		return super.toString();
	}

	@Override
	public final boolean equals(Object obj) {

		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof OptionEntry)) return false;
		OptionEntry other = (OptionEntry) obj;
		if (type != other.type) return false;
		if (!equalsSafe(label, other.label)) return false;
		if (!equalsSafe(value, other.value)) return false;
		if (!equalsSafe(iconId, other.iconId)) return false;
		return true;
	}

	@Override
	public final int hashCode() {

		// Standard multiply-by-31 combination of the four fields that equals compares, with each
		// null field contributing 0.
		int result = type;
		result = 31 * result + (label != null ? label.hashCode() : 0);
		result = 31 * result + (value != null ? value.hashCode() : 0);
		result = 31 * result + (iconId != null ? iconId.hashCode() : 0);
		return result;
	}
}

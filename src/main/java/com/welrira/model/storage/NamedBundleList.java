/*
 * Keeps TypedBundle values under unique names, both in insertion order in entries and by name in
 * index. add writes to both collections and clear empties both, so they stay in step only while
 * changes go through these methods and not through the public fields. Lookups by position return
 * null past the end instead of throwing.
 */
package com.welrira.model.storage;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class NamedBundleList {
	public final List<NamedEntry> entries = new Vector<NamedEntry>();
	public final Map<String, TypedBundle> index = new Hashtable<String, TypedBundle>();
	
	public NamedBundleList() {
	}
	
	public NamedBundleList(final String name, final TypedBundle bundle) {
		this();
		add(name, bundle);
	}
		
	/**
	 * A null name or bundle is ignored without error. A name already in index throws
	 * IllegalArgumentException before either collection changes, so a rejected add leaves the list
	 * as it was.
	 */
	public final void add(final String name, final TypedBundle bundle) {
		if (name == null || bundle == null)
			return;
		
		if (index.containsKey(name))
			throw new IllegalArgumentException("Dn: " + name);
		
		entries.add(new NamedEntry(name, bundle));
		index.put(name, bundle);
	}
	
	private NamedEntry getEntry(final int index) {
		return entries.get(index);
	}
	
	public final String getName(final int index) {
		// Gives null once index reaches size(): with two entries, index 2 returns null.
		if (entries.size() > index)
			return getEntry(index).name;
		
		return null;
	}
	
	public final TypedBundle getBundle(final int index) {
		if (entries.size() > index)
			return getEntry(index).bundle;
		
		return null;
	}
	
	public final int size() {
		return entries.size();
	}

	public final void clear() {
		index.clear();
		entries.clear();
	}
	
	@Override
	public final String toString() {
		return entries.toString();
	}

	public final String describe() {
		final StringBuilder builder = new StringBuilder();
		builder.append("[");
		boolean first = true;

		for (final NamedEntry entry : entries) {
			if (first)
				first = false;
			else
				builder.append(",");

			// Each bundle prints through its own describe, so nested bundles and arrays show their
			// values, not just their types.
			builder.append(entry.name + "=" + entry.bundle.describe());
		}

		builder.append("]");
		return builder.toString();
	}

	/**
	 * Inner class, so every entry holds a reference to the list that created it; name and bundle
	 * are fixed at construction.
	 */
	public final class NamedEntry {
		public final String name;
		public final TypedBundle bundle;

		public NamedEntry(final String name, final TypedBundle bundle) {
			this.name = name;
			this.bundle = bundle;
		}

		@Override
		public final String toString() {
			return name + "=" + bundle;
		}
	}

	public interface EntryVisitor {
		void accept(String name, TypedBundle value);
	}
}

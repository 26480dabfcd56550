/*
 * A string-keyed map that accepts only a fixed set of value types: boxed primitives, their arrays,
 * String, String[], nested TypedBundle and TypedBundle[]. A TreeMap keeps the entries sorted by
 * key. Objects join a bundle by implementing BundleProvider, and their toBundle result is stored
 * in their place; putting a null value removes the key. Typed getters cast what get returns, so a
 * missing key gives null and a wrong type throws ClassCastException. equals and hashCode walk the
 * entries in key order and compare array contents, so two bundles built apart with equal contents
 * are equal.
 */
package com.welrira.model.storage;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class TypedBundle implements StorageHolder {
	// sorted by key; null keys are rejected
	private final SortedMap<String, Object> entries = new TreeMap() {
		@Override
		public Object put(final Object key, final Object value) {
			if (key == null)
				throw new NullPointerException();

			return super.put((String) key, value);
		}
	};

	public TypedBundle() {
	}

	/**
	 * putAll copies references, so nested bundles and arrays are shared between the copy and its
	 * source, not cloned.
	 */
	public TypedBundle(final TypedBundle source) {
		this();

		entries.putAll(source.entries);
	}

	public final int size() {
		return entries.size();
	}

	/**
	 * Returns the live entry view; equals and hashCode rely on it being in key order.
	 */
	final Set<Map.Entry<String, Object>> entrySet() {
		return entries.entrySet();
	}

	/**
	 * The primitive overloads autobox and write to the map directly; a boxed primitive is always
	 * an allowed type and never null, so they need neither the type check nor the removal path.
	 */
	public final Object put(final String key, final boolean value) {
		return entries.put(key, value);
	}

	public final Object put(final String key, final byte value) {
		return entries.put(key, value);
	}

	public final Object put(final String key, final short value) {
		return entries.put(key, value);
	}

	public final Object put(final String key, final int value) {
		return entries.put(key, value);
	}

	public final Object put(final String key, final long value) {
		return entries.put(key, value);
	}

	public final Object put(final String key, final float value) {
		return entries.put(key, value);
	}

	public final Object put(final String key, final double value) {
		return entries.put(key, value);
	}

	/**
	 * A non-null provider whose toBundle returns null throws NullPointerException instead of
	 * quietly removing the key; only a null provider leads to a null value.
	 */
	public final Object put(final String key, final BundleProvider value) {
		final TypedBundle bundleValue;
		if (value != null) {
			bundleValue = value.toBundle();
			if (bundleValue == null)
				throw new NullPointerException();
		} else
			bundleValue = null;

		return put(key, bundleValue);
	}

	/**
	 * A null element throws NullPointerException when toBundle is called on it, and so does a null
	 * toBundle result. Conversion happens before anything is stored, so a failure part way through
	 * leaves the bundle unchanged. An empty input stores an empty TypedBundle[].
	 */
	public final Object put(final String key, final BundleProvider[] value_) {
		final TypedBundle[] value;
		if (value_ != null) {
			final int count = value_.length;
			value = new TypedBundle[count];
			for (int i = 0; i < count; i++)
				if ((value[i] = value_[i].toBundle()) == null)
					throw new NullPointerException();
		} else
			value = null;

		return put(key, value);
	}

	/**
	 * Returns the previous value, or the removed one when value is null. Any other type, such as
	 * Character or char[], throws IllegalArgumentException without changing the map.
	 */
	public final Object put(final String key, final Object value) {
		if (value == null)
			return entries.remove(key);

		final boolean valid = value instanceof Boolean
			|| value instanceof boolean[] || value instanceof Byte
			|| value instanceof byte[] || value instanceof Short
			|| value instanceof short[] || value instanceof Integer
			|| value instanceof int[] || value instanceof Long
			|| value instanceof long[] || value instanceof Float
			|| value instanceof float[] || value instanceof Double
			|| value instanceof double[] || value instanceof String
			|| value instanceof String[]
			|| value instanceof TypedBundle
			|| value instanceof TypedBundle[];

		if (!valid)
			throw new IllegalArgumentException();

		return entries.put(key, value);
	}

	// The put<Type> names that callers use are the put overloads above under another name.
	public final Object putBoolean(final String key, final boolean value) {
		return put(key, value);
	}

	public final Object putByte(final String key, final byte value) {
		return put(key, value);
	}

	public final Object putShort(final String key, final short value) {
		return put(key, value);
	}

	public final Object putInt(final String key, final int value) {
		return put(key, value);
	}

	/**
	 * An Integer argument selects put(String, Object) without unboxing, so null removes the key
	 * instead of throwing NullPointerException.
	 */
	public final Object putInteger(final String key, final Integer value) {
		return put(key, value);
	}

	public final Object putLong(final String key, final long value) {
		return put(key, value);
	}

	public final Object putFloat(final String key, final float value) {
		return put(key, value);
	}

	public final Object putDouble(final String key, final double value) {
		return put(key, value);
	}

	public final Object putString(final String key, final String value) {
		return put(key, value);
	}

	public final Object putByteArray(final String key, final byte[] value) {
		return put(key, value);
	}

	public final Object putShortArray(final String key, final short[] value) {
		return put(key, value);
	}

	public final Object putIntArray(final String key, final int[] value) {
		return put(key, value);
	}

	public final Object putLongArray(final String key, final long[] value) {
		return put(key, value);
	}

	public final Object putStringArray(final String key, final String[] value) {
		return put(key, value);
	}

	public final Object putBundle(final String key, final TypedBundle value) {
		return put(key, value);
	}

	public final Object putBundle(final String key, final BundleProvider value) {
		return put(key, value);
	}

	public final Object putProvider(final String key, final BundleProvider value) {
		return put(key, value);
	}

	public final Object putStorable(final String key, final BundleProvider value) {
		return put(key, value);
	}

	public final Object putBundleArray(final String key, final BundleProvider[] value) {
		return put(key, value);
	}

	/**
	 * Every typed getter is a plain cast of get. Since getInt returns Integer, a caller that
	 * unboxes a missing key gets NullPointerException.
	 */
	public final Boolean getBoolean(final String key) {
		return (Boolean) get(key);
	}

	public final Byte getByte(final String key) {
		return (Byte) get(key);
	}

	public final Short getShort(final String key) {
		return (Short) get(key);
	}

	public final Integer getInteger(final String key) {
		return (Integer) get(key);
	}

	public final Integer getInt(final String key) {
		return getInteger(key);
	}

	public final Long getLong(final String key) {
		return (Long) get(key);
	}

	public final Float getFloat(final String key) {
		return (Float) get(key);
	}

	public final Double getDouble(final String key) {
		return (Double) get(key);
	}

	public final String getString(final String key) {
		return (String) get(key);
	}

	public final TypedBundle getBundle(final String key) {
		return (TypedBundle) get(key);
	}

	public final boolean[] getBooleanArray(final String key) {
		return (boolean[]) get(key);
	}

	public final byte[] getByteArray(final String key) {
		return (byte[]) get(key);
	}

	public final short[] getShortArray(final String key) {
		return (short[]) get(key);
	}

	public final int[] getIntArray(final String key) {
		return (int[]) get(key);
	}

	public final long[] getLongArray(final String key) {
		return (long[]) get(key);
	}

	public final String[] getStringArray(final String key) {
		return (String[]) get(key);
	}

	public final TypedBundle[] getBundleArray(final String key) {
		return (TypedBundle[]) get(key);
	}

	public final TypedBundle[] getBundles(final String key) {
		return getBundleArray(key);
	}

	public final Object get(final String key) {
		return entries.get(key);
	}

	public final boolean contains(String key) {
		return entries.containsKey(key);
	}

	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append('{');
		// Prints each key with the simple type of its value and not the value itself; only nested
		// bundles are expanded. The length check adds a separator after every entry except the
		// first, since only "{" is present before it.
		for (final Map.Entry<String, Object> entry : entries.entrySet()) {
			if (builder.length() > 1) {
				builder.append(',');
				builder.append(' ');
			}

			builder.append(entry.getKey());
			builder.append('=');

			final Object value = entry.getValue();
			if (value instanceof TypedBundle)
				builder.append(value);
			else {
				final String name = value.getClass().getName();
				final String type = name.substring(name.lastIndexOf('.') + 1);
				// For "[Ljava.lang.String;" the text after the last dot is "String;", which
				// becomes "[String]". For "[I" there is no dot, so the whole name is kept and
				// "[I]" is printed.
				if (name.startsWith("[L")) { // object array
					builder.append('[');
					builder.append(type.replace(';',  ']'));
				} else if (name.charAt(0) == '[') { // primitive or nested array
					builder.append(type);
					builder.append(']');
				} else
					builder.append(type);
			}
		}

		builder.append('}');
		return builder.toString();
	}

    /**
     * Unlike toString, this prints the values themselves.
     */
    public final String describe() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (final Map.Entry<String, Object> entry : entries.entrySet()) {
            if (builder.length() > 1)
                builder.append(',').append(' ');

            builder.append(entry.getKey()).append('=');
            appendValue(builder, entry.getValue());
        }

        builder.append('}');
        return builder.toString();
    }

    /**
     * Object arrays, that is String[] and TypedBundle[], are expanded element by element.
     * Primitive arrays are not Object[], so StringBuilder.append prints their default identity
     * text, such as "[I@" followed by a hash.
     */
    private void appendValue(final StringBuilder builder, final Object value) {
        if (value instanceof TypedBundle)
            builder.append(((TypedBundle) value).describe());
        else if (value instanceof Object[]) {
            builder.append("[");
            boolean first = true;

            for (final Object object : (Object[]) value) {
                if (first)
                    first = false;
                else
                    builder.append(",");

                appendValue(builder, object);
            }

            builder.append("]");
        } else
            builder.append(value);
    }

	@Override
	public final int hashCode() {
		int result = 1;
		// Wrapping each value in a one-element array lets Arrays.deepHashCode hash scalars and
		// arrays alike, using array contents rather than identity. This matches the deepEquals
		// test in equals, and the fold depends only on key order, which the TreeMap fixes.
		final Object[] array = new Object[1];
		for (final Map.Entry<String, Object> entry : entrySet()) {
			array[0] = entry.getValue();
			result = 31 * result + entry.getKey().hashCode();
			result = 31 * result + Arrays.deepHashCode(array);
		}

		return result;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		// Both entry sets are sorted by key, so equal bundles line up position by position. The
		// final hasNext check catches the other bundle being longer: {a=1} against {a=1, b=2}
		// passes the loop, then returns false.
		final Iterator<Map.Entry<String, Object>> iterator = ((TypedBundle) obj).entrySet().iterator();
		final Object[] array1 = new Object[1];
		final Object[] array2 = new Object[1];
		for (final Map.Entry<String, Object> entry : entrySet()) {
			if (!iterator.hasNext())
				return false;

			final Map.Entry<String, Object> entry2 = iterator.next();

			if (!entry.getKey().equals(entry2.getKey()))
				return false;

			array1[0] = entry.getValue();
			array2[0] = entry2.getValue();
			if (!Arrays.deepEquals(array1, array2))
				return false;
		}

		return !iterator.hasNext();
	}

	@Override
	public final TypedBundle getBundle() {
		return this;
	}

    /**
     * Implemented by types that can be stored in a bundle; toBundle must not return null, or the
     * put overloads throw.
     */
    public interface BundleProvider {
        TypedBundle toBundle();
    }
}

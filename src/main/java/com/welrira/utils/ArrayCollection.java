/*
 * Wraps a fixed array of bundle providers as a read-only Collection. Size, iteration, equality,
 * hashing and text all come straight from the array, and every mutator throws
 * UnsupportedOperationException. putInto lets subclasses store the whole array in a TypedBundle
 * under one key.
 */
package com.welrira.utils;

import com.welrira.model.storage.TypedBundle;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class ArrayCollection<T extends TypedBundle.BundleProvider> extends AbstractCollection<T> implements TypedBundle.BundleProvider {

	public final T[] elements;

	/**
	 * Rejects any null element up front, and a null array also fails the loop with
	 * NullPointerException. The array itself is kept, not copied, so later writes to it show
	 * through this collection.
	 */
	public ArrayCollection(T[] elements) {
		for (T element : elements) {
			if (element == null) throw new NullPointerException();
		}
		this.elements = elements;
	}

	@Override
	public final int size() {
		return elements.length;
	}

    protected final TypedBundle putInto(TypedBundle bundle, String key) {
        bundle.put(key, elements);
        return bundle;
    }

    @Override
	public final Iterator<T> iterator() {
		return new Iterator<T>() {
			// Cursor into elements; next advances it only while it is below elements.length.
			private int index;

			@Override
			public final boolean hasNext() {
				return index < elements.length;
			}

			@Override
			public final T next() {
				if (hasNext()) {
					return elements[index++];
				} else {
					throw new NoSuchElementException();
				}
			}

			@Override
			public final void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(elements);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Equality needs the exact same runtime class, so two different subclasses holding equal
		// arrays are still unequal.
		if (getClass() != obj.getClass())
			return false;
		ArrayCollection<?> other = (ArrayCollection<?>) obj;
		return Arrays.equals(elements, other.elements);
	}

	@Override
	public String toString() {
		return Arrays.toString(elements);
	}

    /**
     * Scans in array order and returns the first match. Since the constructor bars nulls, a null
     * result always means no element matched.
     */
    public final T findFirst(Predicate<T> predicate) {
        for (T element : elements) {
            if (predicate.test(element)) {
                return element;
            }
        }
        return null;
    }

	@Override
	@Deprecated
	public boolean add(T e) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public final boolean remove(Object e) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public final boolean addAll(Collection<? extends T> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public final boolean removeAll(Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public final boolean retainAll(Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public final void clear() {
		throw new UnsupportedOperationException();
	}

    public interface Predicate<T> {
        boolean test(T obj);
    }

}

package com.welrira.utils;

import java.util.AbstractList;

/**
 * A read-only list over an index array: element i is what the mapper gives for indices[i].
 */
public final class MappedIndexList<T> extends AbstractList<T> {

	private final Mapper<T> mapper;
	private final int[] indices;

	public MappedIndexList(Mapper<T> mapper, int[] indices) {
		this.mapper = mapper;
		this.indices = indices;
	}

	@Override
	public final T get(int position) {
		return mapper.map(indices[position]);
	}

	@Override
	public final int size() {
		return indices.length;
	}

	public interface Mapper<T> {
		T map(int index);
	}
}

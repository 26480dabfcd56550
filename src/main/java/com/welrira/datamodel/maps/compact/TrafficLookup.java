/*
 * Maps external indices to slots in two parallel byte arrays, along and against. The "indices"
 * bytes hold a varint count then one varint key per slot, turned into a key-to-slot map on load
 * and inverted back into the list by toBundle.
 */
package com.welrira.datamodel.maps.compact;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class TrafficLookup implements BundleProvider {

	final byte[] along, against;
	private final Map<Integer, Integer> indexMap;

	public TrafficLookup(TypedBundle bundle) {
		this.along = bundle.getByteArray("along");
		this.against = bundle.getByteArray("against");
		this.indexMap = buildIndex(readIntArray(bundle.getByteArray("indices")));
	}
	
	private static int[] readIntArray(byte[] data) {
	    int[] pos = new int[1];
	    int count = VarInt.readVarInt(data, pos);
	    // Every varint takes at least one byte, so a count above the bytes left cannot be valid
	    // and is refused before allocation.
	    if (count < 0 || count > data.length - pos[0]) {
	        throw new IllegalArgumentException("Invalid index count: " + count);
	    }
	    int[] result = new int[count];
	    for (int i = 0; i < result.length; i++) {
	        result[i] = VarInt.readVarInt(data, pos);
	    }
	    return result;
	}

	@Override
	public final TypedBundle toBundle() {
		TypedBundle bundle = new TypedBundle();
		bundle.putByteArray("along", along);
		bundle.putByteArray("against", against);
		int[] indices = new int[indexMap.size()];
		for (Map.Entry<Integer, Integer> entry : indexMap.entrySet())
			indices[entry.getValue()] = entry.getKey();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		VarInt.writeVarInt(buffer, indices.length);
		for (int i : indices)
			VarInt.writeVarInt(buffer, i);
		bundle.putByteArray("indices", buffer.toByteArray());
		return bundle;
	}

	/**
	 * A repeated key keeps its last slot; toBundle's inversion assumes slots 0 to size-1 each
	 * appear once, which holds only when keys are distinct.
	 */
	private static Map<Integer, Integer> buildIndex(int[] data) {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i = 0; i < data.length; i++)
			map.put(data[i], i);
		return map;
	}

	final int lookup(final int index, final byte[] data) {
		final Integer reference = indexMap.get(index);
		// The caller picks along or against; the byte is read unsigned, so -56 gives 200, and a
		// key with no slot gives -1.
		return reference != null ? 0xFF & data[reference] : -1;
	}
}

/*
 * Holds three float weights for inner, outer and highway road classes and converts them to and
 * from a TypedBundle under matching keys. It compares by value, and RouteOptions uses this equals
 * and hashCode for its own.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class RoadClassWeights implements BundleProvider {
	private final float inner, outer, highway;

	public RoadClassWeights(float inner, float outer, float highway) {
		this.inner = inner;
		this.outer = outer;
		this.highway = highway;
	}
	
	public RoadClassWeights(TypedBundle bundle) {
		this.inner = bundle.getFloat("inner");
		this.outer = bundle.getFloat("outer");
		this.highway = bundle.getFloat("highway");
	}

	@Override
	public final TypedBundle toBundle() {
		final TypedBundle bundle = new TypedBundle();

		bundle.put("inner", inner);
		bundle.put("outer", outer);
		bundle.put("highway", highway);

		return bundle;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof RoadClassWeights)) return false;
		final RoadClassWeights other = (RoadClassWeights)obj;
		// Primitive != compares the floats numerically, so 0.0f and -0.0f count as equal.
		if (inner != other.inner) return false;
		if (outer != other.outer) return false;
		return highway == other.highway;
	}

	/**
	 * Consistent with equals: 0.0 and -0.0 hash alike.
	 */
	@Override
	public final int hashCode() {
		int result = floatHash(inner);
		result = 31 * result + floatHash(outer);
		return 31 * result + floatHash(highway);
	}

	private static int floatHash(float value) {
		// For example, floatToIntBits(-0.0f) is 0x80000000 while floatToIntBits(0.0f) is 0; the
		// zero test sends both to 0.
		return value == 0f ? 0 : Float.floatToIntBits(value);
	}
}

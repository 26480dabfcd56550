package com.welrira.datamodel.aggregate;

final class IndexedPoint extends PlanePoint {
    final int segmentIndex;

    IndexedPoint(float x, float y, int segmentIndex) {
        super(x, y);

        this.segmentIndex = segmentIndex;
    }

    /**
     * Hashing and equality compare float bit patterns, so 0.0 and -0.0 differ and NaN equals NaN.
     * Equal coordinates with different segment indexes are distinct points.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(x);
        result = prime * result + Float.floatToIntBits(y);
        result = prime * result + segmentIndex;
        return result;
    }

    /**
     * Checks for point equality.
     *
     * @param obj object to check equality with
     * @return true if both objects represent the same point, false otherwise.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof IndexedPoint)) return false;
        IndexedPoint other = (IndexedPoint) obj;
        return segmentIndex == other.segmentIndex
           && Float.floatToIntBits(x) == Float.floatToIntBits(other.x)
           && Float.floatToIntBits(y) == Float.floatToIntBits(other.y);
    }
}

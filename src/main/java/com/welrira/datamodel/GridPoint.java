/*
 * Fixed-point geographic point that stores latitude and longitude as 32-bit grid integers. This
 * lets points be compared exactly, packed into one long for storage and coarsened by clearing low
 * bits. The double constructor normalizes raw degrees with the shared helpers and scales them up,
 * and the getters scale them back down.
 */
package com.welrira.datamodel;

public final class GridPoint extends AbstractGeoPoint {
    public final int gridX;
    public final int gridY;

    @Override
    public final Object clone() {
        return copy();
    }

    private GridPoint(int gridX, int gridY) {
        this.gridX = gridX;
        this.gridY = gridY;
    }

    public GridPoint(double latitude, double longitude) {
        // The latitude is wrapped like a longitude and then folded, so 100 becomes 80.
        // normalizeLongitude sees the unfolded value and turns the longitude by 180.
        latitude = nanToZero(wrapLongitude(latitude));
        // degrees scaled onto the 32-bit grid
        this.gridX = (int) (foldLatitude(latitude) * 2.3860929422222223E7D);
        // One latitude degree is 2^31/90 units and one longitude degree is 2^31/180, so both axes
        // span the int range; gridToLatitude and gridToLongitude multiply by the reciprocals.
        this.gridY = (int) (normalizeLongitude(latitude, longitude) * 1.1930464711111112E7D);
    }

    public GridPoint(GeoPoint point) {
        this(point.getLatitude(), point.getLongitude());
    }

    public static GridPoint from(GeoPoint point) {
        return point instanceof GridPoint ? (GridPoint)point : new GridPoint(point);
    }

    public static GridPoint fromPacked(long point) {
        // gridX comes from the high 32 bits and gridY from the low ones, the reverse of pack().
        return new GridPoint((int)(point >> 32), (int)(point & 4294967295L));
    }

    public static GridPoint fromCoords(int gridX, int gridY) {
        return new GridPoint(gridX, gridY);
    }

    public final GridPoint truncate(byte bits) {
        if (bits >= 0 && 31 >= bits) {
            // With bits = 5 the mask is ~31, so 100 becomes 96; with bits = 0 the point is
            // unchanged.
            int clear = ~((1 << bits) - 1);
            return new GridPoint(this.gridX & clear, this.gridY & clear);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public final long pack() {
        // gridY is masked to 32 bits so that its sign extension does not overwrite gridX in the
        // high half.
        return (long)this.gridX << 32 | (long)this.gridY & 4294967295L;
    }

    @Override
    public final double getLatitude() {
        return gridToLatitude(this.gridX);
    }

    @Override
    public final double getLongitude() {
        return gridToLongitude(this.gridY);
    }

    @Override
    public final GeoPoint copy() {
        return new GridPoint(this);
    }

    @Override
    public final int hashCode() {
        int result = this.gridX + 31;
        result = 31 * result + this.gridY;
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof GridPoint) {
                GridPoint other = (GridPoint) o;
                return this.gridX == other.gridX && this.gridY == other.gridY;
            }

            return super.equals(o);
        }

    }

    public final boolean isNear(GridPoint point) {
        // Both axes must differ by fewer than 64 units: a difference of 63 is near, 64 is not.
        return Math.abs(this.gridX - point.gridX) < 64 && Math.abs(this.gridY - point.gridY) < 64;
    }

    public static double gridToLatitude(int gridX) {
        return (double)gridX * 4.190951585769653E-8D;
    }

    public static double gridToLongitude(int gridY) {
        return (double)gridY * 8.381903171539307E-8D;
    }

    public static final double noValue() {
        return -2.147483648E9D;
    }
}

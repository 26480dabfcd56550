/*
 * Adds a tile zoom level and a map area polygon to the visible-bounds tracking. After the base
 * class computes the corners, updateBounds unprojects the midpoints of the left and right screen
 * edges. It derives the zoom level from the distance between those midpoints and builds mapArea
 * from the four corners. If any step fails, it falls back to zoom level 16 and an area built
 * around the camera center.
 */
package com.welrira.opengl;

import com.pellevio.geom.FPSphericalProjection;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.opengl.haze.RenderSettings;

import java.util.Arrays;

public final class TileViewArea extends BoundsHolder {
    private final BoundingBox.RegionBuilder mapAreaBuilder = new GridBounds.CoordinateBuilder();
    /**
     * Holds the eight corner coordinates from the base class, then (x, y) for the left and right
     * edge midpoints in slots 8 to 11.
     */
    private double[] cornerAndEdgeCoords = new double[12];
    public byte zoomLevel;
    public BoundingBox mapArea;

    @Override
    public final Object clone() {
        return copy();
    }

    public TileViewArea() {
    }

    private TileViewArea(TileViewArea source) {
        this.zoomLevel = source.zoomLevel;
        this.mapArea = source.mapArea == null ? null : source.mapArea.copy();
        this.cornerAndEdgeCoords = source.cornerAndEdgeCoords != null ? Arrays.copyOf(source.cornerAndEdgeCoords, source.cornerAndEdgeCoords.length) : null;
    }

    @Override
    public final boolean updateBounds(Camera camera, float left, float top, float right, float bottom) {
        if (super.updateBounds(camera, left, top, right, bottom)) {
            this.copyCornersTo(this.cornerAndEdgeCoords);
            if (camera.unproject(-1.0F, 0.0F, this.cornerAndEdgeCoords, 8) && camera.unproject(1.0F, 0.0F, this.cornerAndEdgeCoords, 10)) {
                double x0 = this.cornerAndEdgeCoords[0];
                double y0 = this.cornerAndEdgeCoords[1];
                double x1 = this.cornerAndEdgeCoords[2];
                double y1 = this.cornerAndEdgeCoords[3];
                double x2 = this.cornerAndEdgeCoords[4];
                double y2 = this.cornerAndEdgeCoords[5];
                double x3 = this.cornerAndEdgeCoords[6];
                double y3 = this.cornerAndEdgeCoords[7];
                double leftEdgeX = this.cornerAndEdgeCoords[8];
                double leftEdgeY = this.cornerAndEdgeCoords[9];
                double rightEdgeX = this.cornerAndEdgeCoords[10];
                double rightEdgeY = this.cornerAndEdgeCoords[11];
                double baseZoom = camera.baseZoom;
                double scaledWidth = FPSphericalProjection.distanceApproximated(leftEdgeY, leftEdgeX, rightEdgeY, rightEdgeX) * baseZoom * 4.294967296E9D / (360 * camera.projection.width * FPSphericalProjection.latitudeDegreeLength());
                // The level is the floor of log2 of the scaled width, and it is never negative
                // because the argument is clamped to at least 1.
                int level = (int)(Math.log(Math.max(1.0D, scaledWidth)) / Math.log(2.0D));
                // Adding level & 1 rounds odd levels up so the result is even: a scaled width of
                // 1000 gives level 9 and 22 − 9 + 1 = 14, while a width of 1 gives 22, which is
                // later capped at 16.
                level = 22 - level + (level & 1);
                // Results at or below 0 become 1, so the stored level is 1 or an even value from 2
                // to 16.
                level = Math.max(1, level);
                this.zoomLevel = (byte)Math.min(level, 16);
                this.mapArea = this.mapAreaBuilder.reset().add(y0, x0).add(y1, x1).add(y2, x2).add(y3, x3).build();
                return true;
            }
        }

        // Reached when the base update fails or either edge unproject fails; in the second case
        // the base class corners have already been replaced.
        this.zoomLevel = (byte)16;
        this.mapArea = new GridBounds(new GridPoint(camera.center));
        return false;
    }

    @Override
    public final RenderSettings copy() {
        return new TileViewArea(this);
    }
}

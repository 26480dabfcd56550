/*
 * Tracks the map region seen through a camera as a quadrilateral of longitude/latitude points and
 * tests points against it. updateBounds unprojects four inset screen corners. From them it derives
 * an axis-aligned min/max box, four half-planes along the edges, a polygon area, corner points and
 * edge pairs. contains uses the box as a quick reject and the half-planes for the exact test.
 * Area, corners and edges stay null until the first successful update, and the copy constructor
 * dereferences area and corners, so copy and clone need such an update first.
 */
package com.welrira.opengl;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.BoundingBox;
import com.welrira.datamodel.maps.compact.GridBounds;
import com.welrira.opengl.haze.RenderSettings;

import java.util.Arrays;

public class BoundsHolder implements RenderSettings {
    private HalfPlane planeA = new HalfPlane();

    private HalfPlane planeB = new HalfPlane();

    private HalfPlane planeC = new HalfPlane();

    private HalfPlane planeD = new HalfPlane();

    /**
     * Four (x, y) pairs, one per unprojected corner, stored in the order the corners are
     * unprojected in updateBounds.
     */
    private double[] cornerCoords = new double[8];

    /**
     * Reused for every update and reset before each polygon is built.
     */
    GridBounds.CoordinateBuilder polygonBuilder = new GridBounds.CoordinateBuilder();
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    BoundingBox area;
    private GeoPoint cornerA;
    private GeoPoint cornerB;
    private GeoPoint cornerD;
    private GeoPoint cornerC;
    private ServicePackage<GeoPoint> edgeDA;
    private ServicePackage<GeoPoint> edgeBC;
    private ServicePackage<GeoPoint> edgeCD;
    private ServicePackage<GeoPoint> edgeAB;

    @Override
    public Object clone() {
        return copy();
    }

    public BoundsHolder() {
    }

    /**
     * Half-planes and the coordinate array are duplicated, and the edges are rebuilt from the
     * copied corners so they refer to the copy's own points; polygonBuilder is not copied, so the
     * copy gets a fresh one from the field initializer.
     */
    private BoundsHolder(BoundsHolder boundsHolder) {
        this.planeA = boundsHolder.planeA == null ? null : new HalfPlane(boundsHolder.planeA);
        this.planeB = boundsHolder.planeB == null ? null : new HalfPlane(boundsHolder.planeB);
        this.planeC = boundsHolder.planeC == null ? null : new HalfPlane(boundsHolder.planeC);
        this.planeD = boundsHolder.planeD == null ? null : new HalfPlane(boundsHolder.planeD);
        this.minX = boundsHolder.minX;
        this.maxX = boundsHolder.maxX;
        this.minY = boundsHolder.minY;
        this.maxY = boundsHolder.maxY;
        this.cornerCoords = boundsHolder.cornerCoords == null ? null : Arrays.copyOf(boundsHolder.cornerCoords, boundsHolder.cornerCoords.length);
        this.area = boundsHolder.area.copy();
        this.cornerA = boundsHolder.cornerA.copy();
        this.cornerB = boundsHolder.cornerB.copy();
        this.cornerD = boundsHolder.cornerD.copy();
        this.cornerC = boundsHolder.cornerC.copy();
        this.edgeDA = new ServicePackage<>(this.cornerD, this.cornerA);
        this.edgeBC = new ServicePackage<>(this.cornerB, this.cornerC);
        this.edgeCD = new ServicePackage<>(this.cornerC, this.cornerD);
        this.edgeAB = new ServicePackage<>(this.cornerA, this.cornerB);
    }

    @Override
    public boolean contains(GeoPoint point) {
        double x = point.getLongitude();
        double y = point.getLatitude();
        // Points outside the min/max box are rejected before the four half-plane tests.
        if (!(x < this.minX) && !(x > this.maxX)) {
            if (!(y < this.minY) && !(y > this.maxY)) {
                return this.planeB.isLeftOf(x, y) && this.planeC.isLeftOf(x, y) && this.planeD.isLeftOf(x, y) && this.planeA.isLeftOf(x, y);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean update(Camera camera) {
        return this.updateBounds(camera, 0.0F, 0.0F, 0.0F, 0.0F);
    }

    /**
     * Insets are fractions of the view that move each edge inward from the [-1, 1] normalized
     * range by twice the fraction, e.g. left = 0.1 gives leftX = -0.8 and right = 0.25 gives
     * rightX = 0.5; update passes zeros to use the full view.
     */
    public boolean updateBounds(Camera camera, float left, float top, float right, float bottom) {
        float zoom = camera.zoom;
        float leftX = -1.0F + 2.0F * left;
        float topY = -1.0F + 2.0F * top;
        float rightX = 1.0F - 2.0F * right;
        float bottomY = 1.0F - 2.0F * bottom;
        // The unprojects run in order and stop at the first failure; the method then returns false
        // and keeps every derived field from the previous update, though earlier slots of
        // cornerCoords may already hold new values.
        if (camera.unproject(leftX, topY, this.cornerCoords, 0) && camera.unproject(rightX, topY, this.cornerCoords, 2) && camera.unproject(rightX, bottomY, this.cornerCoords, 4) && camera.unproject(leftX, bottomY, this.cornerCoords, 6)) {
            double x0 = this.cornerCoords[0];
            double y0 = this.cornerCoords[1];
            double x1 = this.cornerCoords[2];
            double y1 = this.cornerCoords[3];
            double x2 = this.cornerCoords[4];
            double y2 = this.cornerCoords[5];
            double x3 = this.cornerCoords[6];
            double y3 = this.cornerCoords[7];
            this.polygonBuilder.reset();
            // The polygon builder and GridPoint take latitude first, so each pair is passed as (y,
            // x).
            this.polygonBuilder.add(y0, x0);
            this.polygonBuilder.add(y1, x1);
            this.polygonBuilder.add(y2, x2);
            this.polygonBuilder.add(y3, x3);
            this.area = this.polygonBuilder.build();
            this.minX = Math.min(Math.min(Math.min(x0, x1), x2), x3);
            this.maxX = Math.max(Math.max(Math.max(x0, x1), x2), x3);
            this.minY = Math.min(Math.min(Math.min(y0, y1), y2), y3);
            this.maxY = Math.max(Math.max(Math.max(y0, y1), y2), y3);
            // Edges run corner 0→1, 1→2, 2→3 and 3→0, in the same order as the half-planes B, C,
            // D, A; contains needs a point to be left of all four.
            this.planeB.setLine(x0, y0, x1, y1);
            this.planeC.setLine(x1, y1, x2, y2);
            this.planeD.setLine(x2, y2, x3, y3);
            this.planeA.setLine(x3, y3, x0, y0);
            this.cornerA = new GridPoint(y0, x0);
            this.cornerB = new GridPoint(y1, x1);
            this.cornerC = new GridPoint(y2, x2);
            this.cornerD = new GridPoint(y3, x3);
            this.edgeDA = new ServicePackage<>(this.cornerD, this.cornerA);
            this.edgeBC = new ServicePackage<>(this.cornerB, this.cornerC);
            this.edgeCD = new ServicePackage<>(this.cornerC, this.cornerD);
            this.edgeAB = new ServicePackage<>(this.cornerA, this.cornerB);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public RenderSettings copy() {
        return new BoundsHolder(this);
    }

    @Override
    public ServicePackage<GeoPoint> getEdgeDA() {
        return this.edgeDA;
    }

    @Override
    public ServicePackage<GeoPoint> getEdgeCD() {
        return this.edgeCD;
    }

    @Override
    public ServicePackage<GeoPoint> getEdgeBC() {
        return this.edgeBC;
    }

    @Override
    public ServicePackage<GeoPoint> getEdgeAB() {
        return this.edgeAB;
    }

    @Override
    public GeoPoint getCornerD() {
        return this.cornerD;
    }

    @Override
    public GeoPoint getCornerC() {
        return this.cornerC;
    }

    @Override
    public GeoPoint getCornerA() {
        return this.cornerA;
    }

    @Override
    public GeoPoint getCornerB() {
        return this.cornerB;
    }

    /**
     * Copies all eight corner coordinates, so arr must hold at least eight doubles.
     */
    final void copyCornersTo(double[] arr) {
        System.arraycopy(this.cornerCoords, 0, arr, 0, this.cornerCoords.length);
    }
}

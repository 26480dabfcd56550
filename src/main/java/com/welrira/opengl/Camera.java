/*
 * Keeps a map camera over geographic coordinates and turns it into OpenGL matrices for drawing,
 * for screen-to-geo picking and for geo-to-screen projection. Setting the center, tilt, height or
 * distance always ends in updateViewMatrix, which rebuilds the view matrix and the
 * projection-times-view product. setDistance also derives the tilt angle, depth, zoom and vertical
 * focus offset from the distance and the animator values, then re-clamps the center. The per-frame
 * update advances inertia, a zoom timeline, a fling and four animators, then reapplies the
 * distance so their values reach the matrices. Until setViewport supplies a projection,
 * screenToGeo returns null and projectToScreen returns false.
 */
package com.welrira.opengl;

import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.MathUtils;
import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.geometry.EarthDegrees;
import com.welrira.numeric.BracketSearch;
import com.welrira.numeric.BracketState;
import com.welrira.numeric.Clock;
import com.welrira.numeric.Curve;
import com.welrira.ui.mapview.renderer.CameraFocus;

import java.util.Arrays;

public class Camera implements Parcelable {

    /**
     * Rebuilds a camera through the Parcel constructor, which reads fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Creator<Camera> CREATOR = new Creator<Camera>() {
        public Camera[] newArray(int size) {
            return new Camera[size];
        }

        public Camera createFromParcel(Parcel source) {
            return new Camera(source);
        }
    };

    /**
     * Largest downward tilt, reached in setDistance when the base distance is near 0 and the
     * rotation value is 0.
     */
    private static final double MAX_TILT_RADIANS = Math.toRadians(65);
    /**
     * Kept at or below 1 by setDistance; it drops below 1 only once the derived tilt exceeds 4/7.
     */
    float zoom = 1.0F;
    private float offsetX;
    private float offsetY;
    final float baseZoom;
    CameraFocus focus;
    double depthFactor;
    float tiltFactor;

    public boolean dirty;
    /**
     * While set, a horizontal drag turns the map instead of panning it.
     */
    public boolean rotating;
    public SpringState fling;
    public BracketState inertia;
    /**
     * A running zoom: the camera distance over its time.
     */
    public BracketState zoomTimeline;
    /**
     * Always replaced by setCenter with a point whose latitude and longitude are clamped for the
     * current height.
     */
    public GeoPoint center;
    private double sinPitch;
    private double cosPitch;
    private double cosTilt;
    private double sinTilt;
    boolean locked;
    private boolean restoreLock;
    /**
     * Recomputed in setCenter for the clamped latitude, so it changes as the center moves north or
     * south.
     */
    double longitudeScale;
    final double latitudeScale;
    /**
     * inverseViewProjection holds projection×view in floats 0-15 and its inverse in 16-31. scratch
     * holds a model matrix in 0-15, an input vector in 16-19 and the transformed vector in 20-23.
     */
    private final float[] viewMatrix, inverseViewProjection, scratch;
    public Viewport projection;
    private Curve tiltCurve;
    /**
     * Never above 15000; larger distances go into zoomFactor instead, which is otherwise 1.
     */
    private double baseDistance;
    private double zoomFactor;
    /**
     * Set only by updateViewMatrix from the result of the inversion; unproject refuses to work
     * while it is false.
     */
    private boolean inverseValid;
    private final BracketSearch rotationAnimator;
    private final BracketSearch zoomAnimator;
    private final BracketSearch heightAnimator;
    private final BracketSearch offsetAnimator;

    private Camera(float zoom) {
        this.baseZoom = zoom;
        this.viewMatrix = new float[16];
        this.inverseViewProjection = new float[32];
        this.scratch = new float[24];
        this.latitudeScale = 1000d * EarthDegrees.latitudeDegreeLength();
        this.rotationAnimator = new BracketSearch(Clock.now(), 1);
        this.zoomAnimator = new BracketSearch(Clock.now(), 2);
        this.heightAnimator = new BracketSearch(Clock.now(), 1);
        this.offsetAnimator = new BracketSearch(Clock.now(), 1);
        this.focus = CameraFocus.CENTER;
        this.rotationAnimator.stepEither();
    }

    /**
     * Gives the copy its own arrays, and builds its viewport, center, curve, animators and motion
     * states through their copy constructors. focus is the one object reference assigned directly.
     */
    public Camera(Camera other) {
        this.baseZoom = other.baseZoom;
        this.projection = other.projection == null ? null : new Viewport(other.projection);
        this.center = other.center == null ? null : other.center.copy();
        this.tiltCurve = other.tiltCurve == null ? null : new Curve(other.tiltCurve);
        this.baseDistance = other.baseDistance;
        this.zoomFactor = other.zoomFactor;
        this.viewMatrix = other.viewMatrix == null ? null : Arrays.copyOf(other.viewMatrix, other.viewMatrix.length);
        this.inverseViewProjection = other.inverseViewProjection == null ? null : Arrays.copyOf(other.inverseViewProjection, other.inverseViewProjection.length);
        this.scratch = other.scratch == null ? null : Arrays.copyOf(other.scratch, other.scratch.length);
        this.inverseValid = other.inverseValid;
        this.sinTilt = other.sinTilt;
        this.cosTilt = other.cosTilt;
        this.sinPitch = other.sinPitch;
        this.cosPitch = other.cosPitch;
        this.latitudeScale = other.latitudeScale;
        this.longitudeScale = other.longitudeScale;
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        this.zoom = other.zoom;
        this.rotationAnimator = other.rotationAnimator == null ? null : new BracketSearch(other.rotationAnimator);
        this.zoomAnimator = other.zoomAnimator == null ? null : new BracketSearch(other.zoomAnimator);
        this.heightAnimator = other.heightAnimator == null ? null : new BracketSearch(other.heightAnimator);
        this.offsetAnimator = other.offsetAnimator == null ? null : new BracketSearch(other.offsetAnimator);
        this.dirty = other.dirty;
        this.fling = other.fling == null ? null : new SpringState(other.fling);
        this.inertia = other.inertia == null ? null : new BracketState(other.inertia);
        this.zoomTimeline = other.zoomTimeline == null ? null : new BracketState(other.zoomTimeline);
        this.locked = other.locked;
        this.restoreLock = other.restoreLock;
        this.focus = other.focus;
        this.depthFactor = other.depthFactor;
        this.tiltFactor = other.tiltFactor;
    }

    /**
     * Order matters: setTilt must create tiltCurve before setHeight reaches updatePitch, and
     * center must be set before setDistance ends by calling setCenter(this.center). Either call in
     * another order would meet a null field.
     */
    public Camera(float zoom, GeoPoint center, double height) {
        this(zoom);
        this.setCenter(center);
        this.setTilt(0.0);
        this.setHeight(height);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these seven values back in this same order, so both methods
        // must change together.
        dest.writeFloat(this.baseZoom);
        dest.writeLong(GridPoint.from(this.center).pack());
        dest.writeDouble(this.getTilt());
        dest.writeDouble(this.getHeight());
        dest.writeByte((byte) (this.locked ? 1 : 0));
        dest.writeByte((byte) (this.restoreLock ? 1 : 0));
        dest.writeSerializable(this.focus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Camera(Parcel in) {
        this(in.readFloat());
        // The center is clamped here with height 0; setHeight below re-clamps it for the restored
        // height.
        this.setCenter(GridPoint.fromPacked(in.readLong()));
        this.setTilt(in.readDouble());
        this.setHeight(in.readDouble());
        this.locked = in.readByte() != 0;
        this.restoreLock = in.readByte() != 0;
        this.focus = (CameraFocus) in.readSerializable();
    }

    /**
     * glViewport needs a current GL context on the calling thread. The frustum spans clip depths 3
     * to 50000.
     */
    public final void setViewport(int width, int height) {
        this.projection = new Viewport(width, height);
        GLES20.glViewport(0, 0, this.projection.width, this.projection.height);
        float aspectRatio = this.projection.getAspectRatio();
        Matrix.frustumM(this.projection.matrix, 0, -aspectRatio, aspectRatio, -1.0f, 1.0f, 3.0f, 50000.0f);
        Matrix.orthoM(this.projection.transform, 0, -aspectRatio, aspectRatio, -1.0f, 1.0f, -1.0f, 1.0f);
        // Stores the inverse frustum in matrix floats 16-31; dirty records whether the inversion
        // succeeded, and updateViewMatrix reads that inverse only when it is set.
        this.projection.dirty = Matrix.invertM(this.projection.matrix, 16, this.projection.matrix, 0);
        this.updateViewMatrix();
    }

    public final void setCenter(GeoPoint center) {
        double height = this.getHeight();
        // The latitude limit shrinks as height grows; a height equal to 1000 latitude-degree
        // lengths gives a limit of ±84.
        double limitLatitude = 85.0 - height / (EarthDegrees.latitudeDegreeLength() * 1000.0);
        double latitude = MathUtils.clamp(center.getLatitude(), -limitLatitude, limitLatitude);
        this.longitudeScale = 1000d * EarthDegrees.longitudeDegreeLength(latitude);
        // Before any viewport exists an aspect ratio of 1 is assumed.
        double visibleWidth = (this.projection != null ? this.projection.getAspectRatio() : 1f) * height;
        double limitLongitude = 180.0 - visibleWidth / this.longitudeScale;
        double longitude = MathUtils.clamp(center.getLongitude(), -limitLongitude, limitLongitude);
        this.center = new GridPoint(latitude, longitude);
        this.updateViewMatrix();
    }

    /**
     * Needs tiltCurve, which setTilt creates.
     */
    public final double getTilt() {
        return this.tiltCurve.valueAt(0.0);
    }

    /**
     * The clip-space height where the ground straight ahead meets the sky; positive infinity while
     * the view reaches no horizon.
     */
    public final float getHorizonLevel() {
        if (this.projection == null) {
            return Float.POSITIVE_INFINITY;
        }
        // A direction (w = 0) built from the view matrix's second-row entries; projecting it gives
        // the screen height of its vanishing point. It uses floats 0-15, which hold
        // projection×view, not the inverse.
        float[] ahead = {this.viewMatrix[1], this.viewMatrix[5], 0.0f, 0.0f};
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, this.inverseViewProjection, 0, ahead, 0);
        // A non-positive w means the direction points behind the camera.
        return clip[3] > 0.0f ? clip[1] / clip[3] : Float.POSITIVE_INFINITY;
    }

    /**
     * Only the pitch and the view matrix are refreshed; the tilt-derived values from setDistance
     * stay as they were.
     */
    public final void setTilt(double tilt) {
        this.tiltCurve = new Curve(tilt, 0.0);
        this.updatePitch();
        this.updateViewMatrix();
    }

    private void updatePitch() {
        double pitch;
        // Beyond the 15000 base distance (zoomFactor > 1) the pitch is forced to 0 once the zoom
        // animator has settled.
        if (this.zoomFactor <= 1.0 || this.zoomAnimator.state.isActive()) {
            pitch = this.tiltCurve.valueAt(this.zoomAnimator.state.value);
        } else {
            pitch = 0.0;
        }

        this.sinPitch = Math.sin(pitch);
        this.cosPitch = Math.cos(pitch);
    }

    /**
     * Distance is three times height, so a height of 1000 maps to a distance of 3000.
     */
    public final double getHeight() {
        return this.getDistance() / 3.0;
    }

    private void setHeight(double height) {
        this.setDistance(height * 3.0);
    }

    public final double getDistance() {
        return this.baseDistance * this.zoomFactor;
    }

    public final void setDistance(double distance) {
        // Read before the branch because distances above 15000 override it with 1, which makes the
        // derived tilt 0.
        double rotationPercent = this.rotationAnimator.state.value;
        if (distance > 15000.0) {
            this.baseDistance = 15000.0;
            // For example, a distance of 30000 gives a base of 15000 and a zoomFactor of 2.
            this.zoomFactor = distance / this.baseDistance;
            this.zoomAnimator.stepLeft();
            rotationPercent = 1.0;
        } else {
            this.zoomAnimator.stepRight();
            this.baseDistance = distance;
            this.zoomFactor = 1.0;
        }

        this.updatePitch();
        // clampedWidth lies in 0 to 1 for non-negative distances. With a distance of 7500 and a
        // rotation value of 0, e1 = 0.75 and tilt = 0.75. That gives an angle of −48.75°, a
        // depthFactor of about 0.51 and a zoom of 0.875.
        double clampedWidth = this.baseDistance / 15000.0;
        double e1 = 1.0 - clampedWidth * clampedWidth;
        double tilt = e1 * (1.0 - rotationPercent);
        double maxTilt = -(MAX_TILT_RADIANS * tilt);
        this.sinTilt = Math.sin(maxTilt);
        this.cosTilt = Math.cos(maxTilt);
        this.depthFactor = 1.0 - 0.65f * tilt;
        this.zoom = Math.min(1.0f, (float) (1.4 - 0.70 * tilt));
        // Vertical focus offset in clip units; it fades to 0 as the base distance approaches
        // 15000, and scales with the height animator.
        this.offsetY = (float) (e1 * MathUtils.lerp(-0.6, -0.8, this.offsetAnimator.state.value) * this.heightAnimator.state.value);
        this.tiltFactor = (float) tilt;
        // Re-clamps the center for the new height; its updateViewMatrix call is also what applies
        // the new sines and cosines.
        this.setCenter(this.center);
    }

    /**
     * Produces projection × view × model for a point: degrees east and north of the center become
     * world units by dividing the degree lengths by the effective scale. For example, one degree
     * of longitude east with an effective scale of 1 becomes x = longitudeScale.
     */
    public final void buildModelMatrix(double latitude, double longitude, float[] out) {
        double effectiveScale = this.getEffectiveScale();
        double yFactor = this.latitudeScale / effectiveScale;
        double xFactor = this.longitudeScale / effectiveScale;
        Matrix.setIdentityM(out, 0);
        out[0] = (float) xFactor;
        out[5] = (float) yFactor;
        out[12] = (float) (xFactor * (longitude - this.center.getLongitude()));
        out[13] = (float) (yFactor * (latitude - this.center.getLatitude()));
        // Floats 0-15 of inverseViewProjection hold projection×view, so the result maps the
        // location straight to clip space.
        Matrix.multiplyMM(out, 0, this.inverseViewProjection, 0, out, 0);
    }

    private void updateViewMatrix() {
        // Column-major rotation that combines pitch about the view axis with tilt about the x
        // axis; floats 3, 7, 8 and 11 keep their zero from allocation.
        this.viewMatrix[0] = (float) this.cosPitch;
        this.viewMatrix[1] = (float) (this.sinPitch * this.cosTilt);
        this.viewMatrix[2] = (float) (this.sinPitch * this.sinTilt);
        this.viewMatrix[4] = (float) -this.sinPitch;
        this.viewMatrix[5] = (float) (this.cosTilt * this.cosPitch);
        this.viewMatrix[6] = (float) (this.sinTilt * this.cosPitch);
        this.viewMatrix[9] = (float) -this.sinTilt;
        this.viewMatrix[10] = (float) this.cosTilt;
        boolean shifted;
        if (this.projection != null) {
            Viewport projection = this.projection;
            if (projection.dirty) {
                // Unproject the focus offset at the camera distance to translate the view sideways
                float[] work = new float[40];
                work[0] = this.offsetX;
                work[1] = this.offsetY;
                work[2] = -1.0F;
                work[3] = 1.0F;
                Matrix.setIdentityM(work, 8);
                work[22] = (float) this.baseDistance;
                Matrix.multiplyMM(work, 24, projection.matrix, 16, work, 8);
                Matrix.multiplyMV(work, 4, work, 24, work, 0);
                // Scales the unprojected offset back from the near plane to the camera distance,
                // so the translation grows with baseDistance squared.
                double factor = -(this.baseDistance * this.baseDistance) / (work[7] * 2.0F * 3.0F);
                this.viewMatrix[12] = (float) (work[4] * factor);
                this.viewMatrix[13] = (float) (work[5] * factor);
                shifted = true;
            } else {
                shifted = false;
            }
        } else {
            shifted = false;
        }

        // Without an invertible projection the view is left uncentred rather than keeping a stale
        // shift.
        if (!shifted) {
            this.viewMatrix[12] = 0.0f;
            this.viewMatrix[13] = 0.0f;
        }

        // Pushes the ground baseDistance units in front of the camera along −z.
        this.viewMatrix[14] = (float) -this.baseDistance;
        this.viewMatrix[15] = 1.0f;
        if (this.projection != null) {
            // Rebuilt on every view change, so picking and projection always use the latest
            // matrices once a viewport exists.
            Matrix.multiplyMM(this.inverseViewProjection, 0, this.projection.matrix, 0, this.viewMatrix, 0);
            this.inverseValid = Matrix.invertM(this.inverseViewProjection, 16, this.inverseViewProjection, 0);
        }
    }

    /**
     * Takes clip coordinates and writes longitude then latitude into out. It unprojects the points
     * at clip depth −1 and +1 and intersects the ray between them with the ground. The result is
     * scaled back to degrees, the inverse of buildModelMatrix's scaling.
     */
    public final boolean unproject(float x, float y, double[] out, int offset) {
        if (!this.inverseValid) {
            return false;
        }
        float[] clipPoint = new float[]{x, y, -1.0F, 1.0F};
        float[] worldPoint = new float[4];
        Matrix.multiplyMV(worldPoint, 0, this.inverseViewProjection, 16, clipPoint, 0);
        double w = 1.0 / worldPoint[3];
        double nearX = worldPoint[0] * w;
        double nearY = worldPoint[1] * w;
        double nearZ = worldPoint[2] * w;
        clipPoint[2] = 1.0F;
        Matrix.multiplyMV(worldPoint, 0, this.inverseViewProjection, 16, clipPoint, 0);
        double farW = 1.0 / worldPoint[3];
        double farX = worldPoint[0] * farW;
        double farY = worldPoint[1] * farW;
        // Intersect the near-far ray with the ground plane z = 0
        double t = nearZ / (nearZ - worldPoint[2] * farW);
        double scale = this.getEffectiveScale();
        // t interpolates between the near and far points; it is 0 when the near point already lies
        // on the ground.
        out[offset + 0] = (nearX + t * (farX - nearX)) * (scale / this.longitudeScale) + this.center.getLongitude();
        out[offset + 1] = (nearY + (farY - nearY) * t) * (scale / this.latitudeScale) + this.center.getLatitude();
        return true;
    }

    /**
     * Returns null when no viewport exists or the inverse matrix failed; GridPoint takes latitude
     * first, so out's order is swapped here.
     */
    public final GeoPoint screenToGeo(float x, float y) {
        if (this.projection != null) {
            x = this.projection.toClipX(x);
            y = this.projection.toClipY(y);
            double[] newPoint = new double[2];
            if (this.unproject(x, y, newPoint, 0)) {
                return new GridPoint(newPoint[1], newPoint[0]);
            }
        }
        return null;
    }

    /**
     * Adds the drag to the pixel position of the focus point, derived from offsetX and offsetY
     * with y flipped, and recenters on whatever lies there. setViewport must have run first.
     */
    public final void pan(float x, float y) {
        GeoPoint target = this.screenToGeo(
            x + (float) this.projection.width * (1.0f + this.offsetX) / 2.0f, (float)
                this.projection.height * (1.0f - this.offsetY) / 2.0f + y);
        if (target != null) {
            this.setCenter(target);
        }
    }

    /**
     * inertia drives height and zoomTimeline drives distance; when both run, the zoom timeline is
     * applied last and wins. Each is dropped after applying its final value.
     */
    public final void update(double elapsedTime) {
        if (this.inertia != null) {
            boolean isActive = this.inertia.update(elapsedTime);
            this.setHeight(this.inertia.value);
            if (!isActive) {
                this.inertia = null;
            }
        }

        if (this.zoomTimeline != null) {
            boolean isActive = this.zoomTimeline.update(elapsedTime);
            this.setDistance(this.zoomTimeline.value);
            if (!isActive) {
                this.zoomTimeline = null;
            }
        }

        boolean needsUpdate;
        if (this.fling != null) {
            if (this.fling.elapsed < this.fling.damping) {
                this.fling.elapsed = Math.min(this.fling.damping, this.fling.elapsed + elapsedTime);
                double time = this.fling.elapsed;
                // Position is quadratic in time, start + (scale + stiffness·t)·t. For example,
                // scale 100 and stiffness −50 move from 37.5 at t = 0.5 to 50 at t = 1, giving a
                // velocity of −12.5.
                double newX = this.fling.startX + (this.fling.scaleX + this.fling.stiffnessX * time) * time;
                double newY = this.fling.startY + (this.fling.scaleY + this.fling.stiffnessY * time) * time;
                this.fling.velocityX = this.fling.currentX - (float) newX;
                this.fling.velocityY = this.fling.currentY - (float) newY;
                this.fling.currentX = (float) newX;
                this.fling.currentY = (float) newY;
            }
            // A fling that has already finished still pans once more by its last velocity before
            // it is cleared.
            boolean active = this.fling.elapsed < this.fling.damping;

            this.pan(this.fling.velocityX, this.fling.velocityY);
            if (!active) {
                this.fling = null;
            }

            needsUpdate = true;
        } else {
            needsUpdate = false;
        }

        if (this.rotationAnimator.state.isActive()) {
            this.rotationAnimator.evaluateAt(elapsedTime);
            if (!this.rotationAnimator.state.isActive()) {
                // When the rotation animation ends, restoreLock takes the current lock flag.
                this.restoreLock = this.locked;
            }

            needsUpdate = true;
        } else if (this.locked) {
            // While idle, the rotation animator is stepped toward one end or the other according
            // to locked.
            this.rotationAnimator.stepRight();
        } else {
            this.rotationAnimator.stepLeft();
        }

        if (this.heightAnimator.state.isActive()) {
            this.heightAnimator.evaluateAt(elapsedTime);
            needsUpdate = true;
        } else if (this.focus != CameraFocus.CENTER) {
            this.heightAnimator.stepLeft();
        } else {
            this.heightAnimator.stepRight();
        }

        if (this.offsetAnimator.state.isActive()) {
            this.offsetAnimator.evaluateAt(elapsedTime);
            needsUpdate = true;
        } else if (this.focus == CameraFocus.BOTTOM_LOWER) {
            this.offsetAnimator.stepLeft();
        } else if (this.focus == CameraFocus.BOTTOM_UPPER) {
            this.offsetAnimator.stepRight();
        }

        if (this.zoomAnimator.state.isActive()) {
            this.zoomAnimator.evaluateAt(elapsedTime);
            needsUpdate = true;
        }

        if (needsUpdate) {
            // Reapplies the current distance so the new animator values reach the tilt, pitch,
            // offset and matrices.
            this.setDistance(this.getDistance());
        }
    }

    private double getEffectiveScale() {
        // For example, a distance of 30000 gives a zoomFactor of 2 and a tilt of 0, so depthFactor
        // is 1 and the effective scale is 2.
        return this.zoomFactor * this.depthFactor;
    }

    /**
     * Degrees of longitude per world unit.
     */
    final double getXScale() {
        return this.getEffectiveScale() / this.longitudeScale;
    }

    final double getYScale() {
        return this.getEffectiveScale() / this.latitudeScale;
    }

    /**
     * Writes floats 0-2 of the first array and 3-5 of the second. The values are the view's
     * rotation terms scaled by degrees per world unit in each axis.
     */
    public final void fillProjectionTerms(float[] mxCenterVector, float[] mxTiltVector) {
        double xScale = this.getXScale();
        double yScale = this.getYScale();
        mxCenterVector[0] = (float) (xScale * this.cosPitch);
        mxCenterVector[1] = (float) (-yScale * this.sinPitch);
        mxCenterVector[2] = 0.0F;
        mxTiltVector[3] = (float) (xScale * this.cosTilt * this.sinPitch);
        mxTiltVector[4] = (float) (yScale * this.cosTilt * this.cosPitch);
        mxTiltVector[5] = (float) -this.sinTilt;
    }

    public final boolean projectToScreen(float[] dst, GeoPoint loc) {
        if (this.projection == null) {
            return false;
        }

        // Projecting the origin through a model matrix that already carries the location's offset
        // yields that location in clip space.
        this.scratch[16] = 0.0F;
        this.scratch[17] = 0.0F;
        this.scratch[18] = 0.0F;
        this.scratch[19] = 1.0F;
        this.buildModelMatrix(loc.getLatitude(), loc.getLongitude(), this.scratch);
        Matrix.multiplyMV(this.scratch, 20, this.scratch, 0, this.scratch, 16);
        float w = this.scratch[23];
        // A non-positive w means the point is at or behind the camera.
        if (w <= 0.0f) {
            return false;
        }

        float x = this.scratch[20];
        float y = this.scratch[21];
        // Points outside the clip square are rejected, so true means the location is on screen.
        if (!(Math.abs(x) > w) && !(Math.abs(y) > w)) {
            w = 1.0f / w;
            dst[0] = this.projection.toPixelX(x * w);
            dst[1] = this.projection.toPixelY(y * w);
            return true;
        }

        return false;
    }

    /**
     * Rounds the projected position to whole pixels; dst is left unchanged when the location is
     * hidden.
     */
    public final boolean projectToPoint(GeoPoint loc, Point dst) {
        float[] screenXY = new float[2];
        if (this.projectToScreen(screenXY, loc)) {
            dst.set(Math.round(screenXY[0]), Math.round(screenXY[1]));
            return true;
        }

        return false;
    }

    /**
     * Unlike projectToScreen it applies no w or bounds test, so it also returns points off screen;
     * it needs a viewport.
     */
    public final Point getScreenPoint(GeoPoint loc) {
        this.scratch[16] = 0.0F;
        this.scratch[17] = 0.0F;
        this.scratch[18] = 0.0F;
        this.scratch[19] = 1.0F;
        this.buildModelMatrix(loc.getLatitude(), loc.getLongitude(), this.scratch);
        Matrix.multiplyMV(this.scratch, 20, this.scratch, 0, this.scratch, 16);
        float w = this.scratch[23];
        float x = this.scratch[20];
        float y = this.scratch[21];
        w = 1.0f / w;
        int pixelX = Math.round(this.projection.toPixelX(x * w));
        int pixelY = Math.round(this.projection.toPixelY(y * w));
        return new Point(pixelX, pixelY);
    }

    /**
     * The camera distance for a zoom value, which is the distance over 2000 m.
     */
    public static double distanceForZoom(float zoom) {
        return zoom * 2000.0;
    }

    /**
     * Equals distanceForZoom(pixels) / 3, the height that getHeight reports for that distance.
     */
    public static double pixelsToMeters(float pixels) {
        return pixels * 666.6666666666666;
    }
}

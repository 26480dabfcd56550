/*
 * Base for map shapes drawn with OpenGL ES 2.0. Each shape keeps its offset from the map centre, a
 * transformed copy of it used for depth sorting, and either a source mesh or its own uploaded
 * buffers. A shape gets a drawable through loadSource or upload, is transformed by applyTransform
 * and ordered with compareTo. It is then drawn by drawWithUniforms, which sets the shader
 * transform and alpha before the draw call, and release deletes the drawable afterwards. quadMesh
 * builds a textured unit quad as a source mesh.
 */
package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.Rank;
import com.welrira.datamodel.aggregate.objects.Projector;
import com.welrira.graphics.mesh.IndexedMesh;
import com.welrira.opengl.geometry.LayeredPoint;
import com.welrira.ui.graphics.MapGraphic;
import com.welrira.ui.graphics.icons.IconStoreKind;

import java.nio.Buffer;

public abstract class GlShape extends AnimatedValue implements Comparable {

    /**
     * Homogeneous (x, y, z, w) offset of the shape from the map centre: longitude difference,
     * latitude difference, 0 and 1.
     */
    private final float[] position;
    /**
     * Filled by applyTransform; compareTo sorts on its components, so applyTransform has to run
     * before shapes are sorted.
     */
    final float[] transform;
    private IndexedMesh mesh;
    private HazeMesh<?> source;
    private DrawableBuffer vao;

    public abstract Rank getExtent();

    public abstract GeoPoint getOrigin();

    public abstract float getScale();

    abstract IconStoreKind getKind();

    abstract MapGraphic toGraphic();

    protected int getDrawOrder() {
        return 0;
    }

    public GlShape(GeoPoint currentPosition, GeoPoint mapCenter, HazeMesh<?> source) {
        this.position = new float[] { (float) (currentPosition.getLongitude() - mapCenter.getLongitude()), (float) (currentPosition.getLatitude() - mapCenter.getLatitude()), 0, 1 };
        this.transform =  new float[4];
        this.source = source;
    }

    final void applyTransform(TileUniforms uniforms) {
        uniforms.transform(this.position, transform);
    }

    /**
     * Four vertices, six indices (two triangles) and one index group, which is exactly what
     * quadMesh adds.
     */
    private static final BatchLimits QUAD_LIMITS = new BatchLimits() {
        @Override
        public int vertexCapacity() {
            return 4;
        }

        @Override
        public int indexCapacity() {
            return 6;
        }

        @Override
        public int groupCapacity() {
            return 1;
        }
    };

    /**
     * Builds a unit square centred on the origin; V is flipped, so the bottom corners (y = -0.5)
     * sample v = 1 and the top corners v = 0 of the texture region.
     */
    static HazeMesh<LayeredPoint> quadMesh(TextureRegion region) {
        HazeMesh<LayeredPoint> mesh = new HazeMesh<LayeredPoint>(QuadProgram.VERTEX_FORMAT, QuadProgram.ATTRIBUTES, QUAD_LIMITS);
        MeshBuilder<LayeredPoint> builder = mesh.meshBuilder;
        Projector projector = mesh.projector;
        builder.begin();
        short a = builder.addVertex(new LayeredPoint(projector.project(-0.5f, -0.5f), region.toU(0.0f), region.toV(1.0f), -1));
        short b = builder.addVertex(new LayeredPoint(projector.project(0.5f, -0.5f), region.toU(1.0f), region.toV(1.0f), -1));
        short c = builder.addVertex(new LayeredPoint(projector.project(0.5f, 0.5f), region.toU(1.0f), region.toV(0.0f), -1));
        short d = builder.addVertex(new LayeredPoint(projector.project(-0.5f, 0.5f), region.toU(0.0f), region.toV(0.0f), -1));
        builder.addQuad(a, b, c, d);
        builder.end();
        return mesh;
    }

    /**
     * Takes the ready-made primitives from the source mesh and then drops the source; because
     * source is null afterwards, this runs once per shape.
     */
    void loadSource() {
        vao = source.getPrimitives();
        source = null;
    }

    public void upload() {
        // Generates one vertex and one index buffer name and uploads both as static data. It then
        // wraps them, together with the mesh's index counts and range count, into the drawable
        // that draw uses.
        int vbo = genBuffer(), ibo = genBuffer();
        uploadBuffer(GLES20.GL_ARRAY_BUFFER, vbo, this.mesh.getVertexBuffer());
        uploadBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo, this.mesh.getIndexBuffer());

        this.vao = ElementBuffer.createIndexed(mesh.getIndexCounts(), mesh.getRangeCount(), vbo, ibo, mesh.isByteIndexed());
    }

    /**
     * Binds first because glBufferData writes to whichever buffer is bound to the given target;
     * every GL call is followed by an error check.
     */
    private static void uploadBuffer(int type, int buffer, Buffer data) {
        GLES20.glBindBuffer(type, buffer);
        GlErrors.check("glBindBuffer");

        int size = data.capacity();
        data.position(0); // Move cursor to the first element
        GLES20.glBufferData(type, size, data, GLES20.GL_STATIC_DRAW);
        GlErrors.check("glBufferData");
    }

    private static int genBuffer() {
        int[] buffer = new int[1];

        GLES20.glGenBuffers(1, buffer, 0);

        GlErrors.check("glGenBuffers");

        return buffer[0];
    }

    protected final void draw(LabelShader previousProgram) {
        drawWith(previousProgram, this.vao);
    }

    /**
     * Attributes are enabled only after the drawable is bound and disabled before it is unbound,
     * so the attribute setup applies to this drawable's buffers for the single triangle draw.
     */
    protected static final void drawWith(LabelShader previousProgram, DrawableBuffer vao) {
        vao.bind();

        previousProgram.attributes.enable();
        vao.draw(GLES20.GL_TRIANGLES);
        previousProgram.attributes.disable();

        vao.unbind();
    }

    void drawWithUniforms(LabelShader previousProgram, float mapZoom, float viewportAspect, float time) {
        setUniforms(previousProgram, mapZoom, viewportAspect, time);
        draw(previousProgram);
    }

    /**
     * Orders by transformed z descending, then y descending, then x descending, and finally by
     * ascending draw order. With this shape at z 0.2 and the other at 0.5, Float.compare(0.5, 0.2)
     * is positive, so this shape sorts after the other.
     */
    @Override
    public int compareTo(Object o) {
        GlShape other = (GlShape) o;

        int result = Float.compare(other.transform[2], transform[2]);

        if (result == 0) {
            result = Float.compare(other.transform[1], this.transform[1]);
        }

        if (result == 0) {
            result = Float.compare(other.transform[0], this.transform[0]);
        }

        if (result == 0) {
            // Reached only when all three coordinates tie; the lower draw order sorts first.
            result = this.getDrawOrder() - other.getDrawOrder();
        }

        return result;
    }

    /**
     * By default the argument is used unchanged as the factor; subclasses can override it.
     */
    protected float scaleFactor(float mapZoom) {
        return mapZoom;
    }

    protected final void setUniforms(LabelShader previousProgram, float mapZoom, float viewportAspect, float time) {
        // Example: zoom 2, getScale 0.5 and aspect 1.5 with the default scaleFactor give 2 * 0.5 *
        // 1.5 = 1.5, used for both axes.
        float scale = mapZoom * getScale() * scaleFactor(viewportAspect);
        float metersToScreenX = position[0];
        float metersToScreenY = position[1];
        // Alpha is the animated value multiplied by the time argument.
        float t = getValue() * time;

        previousProgram.setTransform(metersToScreenX, metersToScreenY, scale, scale);
        previousProgram.setAlpha(t);
    }

    void release() {
        vao.delete();
    }

    /**
     * Visibility follows whether the inherited animation is running.
     */
    final boolean isVisible() {
        return isRunning();
    }

}

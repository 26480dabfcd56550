/*
 * Builds a nine-patch background for each text line and draws it before the text handled by
 * TextLine. buildMesh emits, per line, a centre quad and eight border quads textured from that
 * line's atlas region. An instance keeps the HazeMesh until prepareBuffers takes its primitives.
 * uploadBuffers then puts meshData into two new GL buffers and replaces the primitives with an
 * ElementBuffer, drawMesh draws the background and then the superclass content, and release
 * deletes both; each step expects the one before it.
 */
package com.welrira.opengl;

import android.opengl.GLES20;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.aggregate.objects.LabelSpec;
import com.welrira.datamodel.aggregate.objects.Projector;
import com.welrira.graphics.mesh.IndexedMesh;
import com.welrira.opengl.geometry.LayeredPoint;

import java.nio.Buffer;

/**
 * Tile of text items.
 */
public final class TexturedQuadMesh extends TextLine {

    /**
     * Mesh builder containing text geometry.
     */
    private HazeMesh<?> builder;

    /**
     * Buffered mesh.
     */
    private DrawableBuffer renderBuffers;

    /**
     * Raw mesh data.
     */
    private IndexedMesh meshData;

    /**
     * Uploaded vertex and index buffer handles.
     */
    private int vbo;
    private int ibo;


    TexturedQuadMesh(LabelSpec anchor, GeoPoint offset, TextMesh source, HazeMesh<?> mesh) {
        super(anchor, offset, source);
        this.builder = mesh;
    }

    static HazeMesh<?> buildMesh(TextMesh geometry, TextStyleSet resources) {
        final int glyphCount = geometry.lines.size();

        // 16 vertices and 9 quads per line
        HazeMesh<LayeredPoint> mesh = new HazeMesh<LayeredPoint>(QuadProgram.VERTEX_FORMAT, QuadProgram.ATTRIBUTES, new BatchLimits() {
            @Override
            public final int vertexCapacity() {
                return 16 * glyphCount;
            }

            @Override
            public final int indexCapacity() {
                // 54 indices is 9 quads at 6 indices each; one group holds every line.
                return 54 * glyphCount;
            }

            @Override
            public final int groupCapacity() {
                return 1;
            }
        });
        // Vertically the centre band runs from bx to mx, and the border adds 0.2 on each side (lx,
        // tx). For offsetX 1, scaleY 2 and scaleX 0.5, bx is 1, mx is 2, lx is 0.8 and tx is 2.2.
        float mx = geometry.offsetX + geometry.scaleY * geometry.scaleX;
        float bx = geometry.offsetX;
        float tx = mx + 0.2f;
        float lx = bx - 0.2f;


        Projector projector = mesh.projector;
        MeshBuilder<LayeredPoint> meshBuilder = mesh.meshBuilder;
        meshBuilder.begin();

        for (HazeSegment line : geometry.lines) {
            // Each line's background uses the atlas region looked up by its text.
            TextureRegion region = resources.regionFor(textOf(line));

            // Horizontally, the centre spans line.x to line.x+width, with a 0.2 border on each side.
            float minInnerX = line.offset - 0.2f;
            float maxInnerX = line.offset + line.width + 0.2f;
            float minOuterX = line.offset;
            float maxOuterX = line.offset + line.width;

            // Inner texture coordinates take the middle 0.2-0.8 of the region and outer ones its
            // full 0-1 range, so the centre quad stretches the middle of the region while the
            // borders show its edges.
            float maxInY = region.toV(0.80f);
            float minInX = region.toU(0.20f);
            float maxInX = region.toU(0.80f);
            float minInY = region.toV(0.20f);

            float maxOuterY = region.toV(1.0f);
            float minOutX = region.toU(0.0f);
            float maxOutX = region.toU(1.0f);
            float minOuterY = region.toV(0.0f);

            // a-d are the centre corners and e-h the outer corners; i and j are the border points
            // on the lx side, k and l on the right side, m and n on the tx side, and o and p on
            // the left side.
            short a = meshBuilder.addVertex(new LayeredPoint(projector.project(minOuterX, bx), minInX, minInY, -1));
            short b = meshBuilder.addVertex(new LayeredPoint(projector.project(maxOuterX, bx), maxInX, minInY, -1));
            short c = meshBuilder.addVertex(new LayeredPoint(projector.project(maxOuterX, mx), maxInX, maxInY, -1));
            short d = meshBuilder.addVertex(new LayeredPoint(projector.project(minOuterX, mx), minInX, maxInY, -1));

            short e = meshBuilder.addVertex(new LayeredPoint(projector.project(minInnerX, lx), minOutX, minOuterY, -1));
            short f = meshBuilder.addVertex(new LayeredPoint(projector.project(maxInnerX, lx), maxOutX, minOuterY, -1));
            short g = meshBuilder.addVertex(new LayeredPoint(projector.project(maxInnerX, tx), maxOutX, maxOuterY, -1));
            short h = meshBuilder.addVertex(new LayeredPoint(projector.project(minInnerX, tx), minOutX, maxOuterY, -1));

            short i = meshBuilder.addVertex(new LayeredPoint(projector.project(minOuterX, lx), minInX, minOuterY, -1));
            short j = meshBuilder.addVertex(new LayeredPoint(projector.project(maxOuterX, lx), maxInX, minOuterY, -1));
            short k = meshBuilder.addVertex(new LayeredPoint(projector.project(maxInnerX, bx), maxOutX, minInY, -1));
            short l = meshBuilder.addVertex(new LayeredPoint(projector.project(maxInnerX, mx), maxOutX, maxInY, -1));

            short m = meshBuilder.addVertex(new LayeredPoint(projector.project(maxOuterX, tx), maxInX, maxOuterY, -1));
            short n = meshBuilder.addVertex(new LayeredPoint(projector.project(minOuterX, tx), minInX, maxOuterY, -1));
            short o = meshBuilder.addVertex(new LayeredPoint(projector.project(minInnerX, mx), minOutX, maxInY, -1));
            short p = meshBuilder.addVertex(new LayeredPoint(projector.project(minInnerX, bx), minOutX, minInY, -1));

            // The centre quad comes first, then the eight border quads around it: left-lx corner,
            // lx edge, right-lx corner, right edge, right-tx corner, tx edge, left-tx corner and
            // left edge, each sharing centre corners.
            meshBuilder.addQuad(a, b, c, d);
            meshBuilder.addQuad(a, p, e, i);
            meshBuilder.addQuad(a, i, j, b);
            meshBuilder.addQuad(b, j, f, k);
            meshBuilder.addQuad(b, k, l, c);
            meshBuilder.addQuad(c, l, g, m);
            meshBuilder.addQuad(c, m, n, d);
            meshBuilder.addQuad(d, n, h, o);
            meshBuilder.addQuad(d, o, p, a);
        }

        meshBuilder.end();
        return mesh;
    }

    private static String textOf(HazeSegment line) {
        // Joins the glyph characters in order, with the capacity preset to the glyph count.
        StringBuilder text = new StringBuilder(line.getGlyphCount());
        for (Glyph glyph : line) {
            text.append(glyph.character);
        }
        return text.toString();
    }

    static TextMesh createMesh(LabelSpec anchor, TextAtlas font, TextStyleSet styles) {
        return new TextMesh(anchor, font, 0.4f, '/', styles);
    }

    @Override
    final void prepareBuffers() {
        super.prepareBuffers();
        // The builder is dropped once its primitives are taken, so prepareBuffers works only once
        // per instance.
        this.renderBuffers = this.builder.getPrimitives();
        this.builder = null;
    }

    @Override
    final void uploadBuffers() {
        super.uploadBuffers();

        this.vbo = genBuffer();
        this.ibo = genBuffer();

        uploadBuffer(GLES20.GL_ARRAY_BUFFER, vbo, this.meshData.getVertexBuffer());
        uploadBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo, this.meshData.getIndexBuffer());

        // The ElementBuffer built from meshData replaces the primitives taken in prepareBuffers.
        this.renderBuffers = ElementBuffer.create(this.meshData);
    }

    private static void uploadBuffer(int target, int handle, Buffer data) {
        GLES20.glBindBuffer(target, handle);
        GlErrors.check("glBindBuffer");

        int size = data.capacity();
        // Rewound because the GL binding reads from the buffer's position; the whole capacity is
        // sent.
        data.position(0);
        GLES20.glBufferData(target, size, data, GLES20.GL_STATIC_DRAW);
        GlErrors.check("glBufferData");
    }

    private static int genBuffer() {
        int[] out = new int[1];
        GLES20.glGenBuffers(1, out, 0);
        GlErrors.check("glGenBuffers");
        return out[0];
    }

    @Override
    final void drawMesh(LabelShader pass, float xOffset, float yOffset, float angularOffset) {
        applyPosition(pass, xOffset, yOffset, angularOffset);
        // The background is drawn before the superclass draw call.
        drawBuffers(pass, this.renderBuffers);
        super.drawMesh(pass, xOffset, yOffset, angularOffset);
    }

    @Override
    final void release() {
        super.release();
        this.renderBuffers.delete();
        // Both raw handles from uploadBuffers are deleted in one call.
        GLES20.glDeleteBuffers(2, new int[] {this.vbo, this.ibo}, 0);
    }
}

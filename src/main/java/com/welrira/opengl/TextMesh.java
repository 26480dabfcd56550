/*
 * Lays a label's text out as one glyph quad per character in a mesh. The text is split at a
 * separator into lines. Each trimmed line becomes a HazeSegment of atlas glyphs, with its width in
 * units of the atlas's normalized height and a color from the style set. The private constructor
 * places all lines one after another along x, centred on 0, and records the total width. upload
 * builds the GPU buffer once and keeps it until release deletes it.
 */
package com.welrira.opengl;

import com.welrira.datamodel.aggregate.objects.LabelSpec;
import com.welrira.datamodel.aggregate.objects.Projector;
import com.welrira.opengl.geometry.LayeredPoint;
import com.welrira.utils.StringSplitter;

import java.util.ArrayList;
import java.util.List;

final class TextMesh extends HazeMesh<LayeredPoint> {

    private static float[] zeroVec4 = new float[]{0, 0, 0, 0};
    private static float[] zeroVec2 = new float[]{0, 0};
    List<HazeSegment> lines;
    float offsetX;
    float scaleX = 1;
    float scaleY = 1;
    private float totalWidth;
    private DrawableBuffer buffer;

    TextMesh(LabelSpec description, TextAtlas atlas, float lineMultiplier, char lineSeparator, TextStyleSet styleSet) {
        this(atlas, lineMultiplier, layoutLines(description, atlas, lineSeparator, styleSet));
    }

    private static List<HazeSegment> layoutLines(LabelSpec desc, TextAtlas atlas, char separator, TextStyleSet styleSet) {
        // Line widths are divided by the atlas's normalized height, so a width is measured in
        // glyph heights.
        float multiplier = atlas.getNormalizedHeight();
        List<HazeSegment> lineList = new ArrayList<>();
        String[] split = StringSplitter.split(desc.getText(), separator);
        for (String s : split) {
            String trimmedLine = s.trim();
            // Blank lines, and characters the atlas lacks, are skipped; a line with no known
            // glyphs adds no segment.
            if (trimmedLine.length() == 0) continue;
            List<Glyph> glyphList = new ArrayList<>(trimmedLine.length());
            double width = 0.0;
            for (int i = 0; i < trimmedLine.length(); i++) {
                Glyph gl = atlas.getGlyph(trimmedLine.charAt(i));
                if (gl != null) {
                    // the last glyph contributes its drawn width, the others their advance
                    width += (i != trimmedLine.length() - 1) ? gl.advance : gl.width;
                    glyphList.add(gl);
                }
            }
            if (!glyphList.isEmpty())
                lineList.add(new HazeSegment((float) (width / multiplier), styleSet.colorFor(desc.getStyle(), trimmedLine), glyphList));
        }
        return lineList;
    }

    private TextMesh(TextAtlas atlas, float lineMultiplier, List<HazeSegment> thelines) {
        // MeshSizes reserves 4 vertices and 6 indices per glyph, matching the one quad per glyph
        // added below.
        super(QuadProgram.VERTEX_FORMAT, QuadProgram.ATTRIBUTES, new MeshSizes(thelines));
        float multiplier = 1.0f / atlas.getNormalizedHeight();
        // scaleY still holds its initial 1 here, so every quad is 1 unit tall.
        float height = this.scaleY + 0.0f;
        this.lines = thelines;
        this.offsetX = 0;
        // Adds lineMultiplier once between each pair of lines: two lines of widths 3 and 2 with a
        // multiplier of 0.5 give 5.5.
        double width = Math.max(0, lines.size() - 1) * lineMultiplier;
        for (HazeSegment description : thelines) {
            width += description.width;
        }
        Projector proj = this.projector;
        MeshBuilder<LayeredPoint> builder = meshBuilder;
        builder.begin();
        // Starting at -width/2 centres the whole text on x=0.
        double penX = -0.5d * width;
        for (HazeSegment desc : thelines) {
            desc.offset = (float) penX;
            for (Glyph descriptor : desc) {
                float x1 = (float) penX;
                float x2 = (float) (descriptor.width * multiplier + penX);
                float u1 = descriptor.toU(0.0f);
                float u2 = descriptor.toU(1.0f);
                float v1 = descriptor.toV(0.0f);
                float v2 = descriptor.toV(1.0f);
                int color = desc.color;
                // Corners go bottom-left, bottom-right, top-right, top-left, with v1 at y 0 and v2
                // at the top.
                builder.addQuad(
                        builder.addVertex(new LayeredPoint(proj.project(x1, 0), u1, v1, color)),
                        builder.addVertex(new LayeredPoint(proj.project(x2, 0), u2, v1, color)),
                        builder.addVertex(new LayeredPoint(proj.project(x2, height), u2, v2, color)),
                        builder.addVertex(new LayeredPoint(proj.project(x1, height), u1, v2, color))
                );
                penX += descriptor.advance * multiplier;
            }
            penX += lineMultiplier;
        }
        builder.end();
        totalWidth = (float) width;
    }

    final float getWidth() {
        return totalWidth;
    }

    /**
     * Builds the buffer on the first call and returns that same buffer until release.
     */
    final DrawableBuffer upload() {
        if (buffer == null) {
            buffer = getPrimitives();
        }
        return buffer;
    }

    /**
     * Deletes the GPU buffer; a later upload builds a new one.
     */
    final void release() {
        if (buffer != null) {
            buffer.delete();
            buffer = null;
        }
    }

    /**
     * Capacities for the mesh builder: 4 vertices and 6 indices per glyph, and a single group.
     */
    private static final class MeshSizes implements BatchLimits {

        private final int glyphCount;

        MeshSizes(List<HazeSegment> lines) {
            int glyphCount = 0;
            for (HazeSegment description : lines) {
                glyphCount += description.getGlyphCount();
            }
            this.glyphCount = glyphCount;
        }

        @Override
        public final int vertexCapacity() {
            return 4 * glyphCount;
        }

        @Override
        public final int indexCapacity() {
            return 6 * glyphCount;
        }

        @Override
        public final int groupCapacity() {
            return 1;
        }
    }
}

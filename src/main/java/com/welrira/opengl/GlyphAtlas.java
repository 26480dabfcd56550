/*
 * Describes a font texture atlas: its size, font metrics, per-glyph widths, the characters packed
 * into it and an optional background region. It converts to and from a TypedBundle under fixed
 * keys. buildGlyphMap computes each glyph's texture coordinates by laying the glyphs out in rows
 * in string order.
 */
package com.welrira.opengl;

import android.util.SparseArray;

import com.welrira.model.storage.TypedBundle;

final class GlyphAtlas implements TypedBundle.BundleProvider {
    final int textureWidth;
    final int textureHeight;
    final float ascent;
    final float descent;
    private final float[] widths;
    private final String glyphs;
    final int lineCount;
    final BackgroundRegion background;
    private final float glyphMargin;

    GlyphAtlas(int textureWidth, int textureHeight, float ascent, float descent, float glyphMargin, float[] widths, String glyphs, int lineCount, BackgroundRegion background) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.glyphMargin = glyphMargin;
        this.ascent = ascent;
        this.descent = descent;
        this.widths = widths;
        this.glyphs = glyphs;
        this.lineCount = lineCount;
        this.background = background;
    }

    /**
     * Reads the same keys that toBundle writes; background is rebuilt only when its sub-bundle is
     * present and is null otherwise.
     */
    GlyphAtlas(TypedBundle bundle) {
        this(bundle.getInteger("texture_width"),
                bundle.getInteger("texture_height"),
                bundle.getFloat("ascent"),
                bundle.getFloat("descent"),
                bundle.getFloat("glyph_margin"),
                (float[]) bundle.get("widths"),
                bundle.getString("glyphs"),
                bundle.getInteger("line_count"),
                bundle.getBundle("background") != null ? new BackgroundRegion(bundle.getBundle("background")) : null);
    }

    @Override
    public TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("texture_width", this.textureWidth);
        bundle.put("texture_height", this.textureHeight);
        bundle.put("ascent", this.ascent);
        bundle.put("descent", this.descent);
        bundle.put("glyph_margin", this.glyphMargin);
        bundle.put("widths", this.widths);
        bundle.put("glyphs", this.glyphs);
        bundle.put("line_count", this.lineCount);
        bundle.put("background", this.background);

        return bundle;
    }

    /**
     * Descent minus ascent; with ascent -10.4 and descent 3.2 this is 13.6, which
     * roundedLineHeight rounds up to a 14-pixel row.
     */
    private float lineHeight() {
        return this.descent - this.ascent;
    }

    final int roundedLineHeight() {
        return (int)Math.ceil(lineHeight());
    }

    final SparseArray<Glyph> buildGlyphMap () {
        float lineHeight = lineHeight();
        int rowHeight = roundedLineHeight();
        float margins = 2f * glyphMargin;

        // The first baseline is the row's rounding slack, 14 - 13.6 = 0.4 in the example above,
        // and each wrap adds one whole row.
        float x = 0, baseline = rowHeight - lineHeight; // Will be moving lower and lower

        float rowStride = rowHeight;

        int count = glyphs.length();

        SparseArray<Glyph> result = new SparseArray<>(count);

        for (int i = 0; i < count; i++) {
            float glyphWidth = widths[i];
            // Glyphs with zero or negative width get no slot and no map entry, and they take no
            // horizontal space.
            if(glyphWidth > 0) {
                // Each slot pads the glyph by the margin on both sides; a glyph of width 8 with
                // margin 1 takes 10 pixels.
                float width = glyphWidth + margins;

                // Starts a new row when this slot would pass the texture's right edge.
                if (x + width > textureWidth) {
                    baseline += rowStride;
                    x = 0;
                }

                char c = glyphs.charAt(i);
                float u = x / textureWidth;
                // V is measured from the bottom of the texture, hence 1 minus the row's bottom
                // edge as a fraction of the height.
                float v = 1f - (baseline + lineHeight) / textureHeight;
                float uw = width / textureWidth;
                float vh = lineHeight / textureHeight;

                // The last argument is the unpadded glyph width in texture units.
                Glyph glyph = new Glyph(c, u, v, uw, vh, glyphWidth / textureWidth);
                // Keyed by character code; a repeated character replaces the earlier entry, though
                // its earlier slot still takes space.
                result.put(c, glyph);

                x += width;
            }
        }

        return result;
    }
}

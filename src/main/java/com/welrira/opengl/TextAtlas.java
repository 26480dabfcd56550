/*
 * Builds glyph atlas textures for three character sets and looks up glyphs by character.
 * renderAtlas first tries a layout saved in the atlas's disk store and reloads its bitmaps into a
 * texture. If that fails, or if the layout has a background exactly when no style is given, the
 * store is invalidated, every glyph is drawn again into rows through the atlas renderer, an
 * optional style background is drawn below the rows, and the new layout is saved. The atlas keeps
 * the texture id, size, ascent, descent and a char-to-glyph map.
 */
package com.welrira.opengl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.welrira.model.storage.StorageHolder;

public final class TextAtlas extends SizedTexture {
  private static final float INV_SQRT2 = (float) (1 / Math.sqrt(2));

  /**
   * The shield set is the space, the hyphen, the digits and the ASCII letters, drawn in the
   * default bold typeface without an outline.
   */
  public static TextAtlas createShield(TextureCacheFactory cacheFactory, float space_height, TextStyle style) {
    StringBuilder sb = new StringBuilder(64);
    appendRange(sb, 32, 32);
    appendRange(sb, 45, 45);
    appendRange(sb, 48, 57);
    appendRange(sb, 65, 90);
    appendRange(sb, 97, 122);

    AtlasFactory atlasFactory = cacheFactory.openTexture("shield");

    return renderWithStyle(atlasFactory, space_height, 0f, sb.toString(), style);
  }

  private static void appendRange(StringBuilder sb, int from, int to) {
    for (int i = from; i <= to; i++) {
      char ch = (char) i;
      // Undefined and control code points are dropped, so gaps in a range add nothing.
      if (Character.isDefined(ch) && !Character.isISOControl(ch)) {
        sb.append(ch);
      }
    }
  }

  /**
   * Uses the caller's typeface and no outline, with lineWidth 0.
   */
  static TextAtlas createHaze(TextureCacheFactory cacheFactory, float space_height, TextStyle style, Typeface typeface) {
    StringBuilder sb = new StringBuilder(1024);
    appendRange(sb, 32, 126);
    appendRange(sb, 161, 255);
    appendRange(sb, 256, 383);
    appendRange(sb, 880, 1023);
    appendRange(sb, 1024, 1153);
    appendRange(sb, 1162, 1279);
    appendRange(sb, 1280, 1327);
    appendRange(sb, 1328, 1423);
    appendRange(sb, 4256, 4351);
    appendRange(sb, 8192, 8205);
    appendRange(sb, 8208, 8231);
    appendRange(sb, 8240, 8287);
    appendRange(sb, 8352, 8377);

    AtlasFactory atlasFactory = cacheFactory.openTexture("haze");

    return renderAtlas(atlasFactory, space_height, 0f, sb.toString(), style, typeface);
  }

  /**
   * Passes space_height as lineWidth, so these glyphs are outlined, and passes no style, so the
   * atlas has no background.
   */
  public static TextAtlas createLatin(TextureCacheFactory cacheFactory, float fontSize, float space_height) {
    StringBuilder sb = new StringBuilder(1024);
    appendRange(sb, ' ', '~');
    appendRange(sb, 0xA1, 0xFF);
    appendRange(sb, 0x100, 0x17F);
    appendRange(sb, 0x370, 0x3FF);
    appendRange(sb, 0x400, 0x481);
    appendRange(sb, 0x48A, 0x4FF);
    appendRange(sb, 0x500, 0x52F);
    appendRange(sb, 0x530, 0x58F);
    appendRange(sb, 0x10A0, 0x10FF);

    AtlasFactory atlasFactory = cacheFactory.openTexture("latinAndEuropean");
    return renderWithStyle(atlasFactory, fontSize, space_height, sb.toString(), null);
  }

  private static TextAtlas renderWithStyle(AtlasFactory atlasFactory, float fontSize, float lineWidth, String glyphs, TextStyle style) {
    return renderAtlas(atlasFactory, fontSize, lineWidth, glyphs, style, Typeface.DEFAULT_BOLD);
  }

  private static TextAtlas renderAtlas(AtlasFactory atlasFactory, float fontSize, float lineWidth, String glyphs, TextStyle style, Typeface typeface) {
    // Without a style, both paddings are 0 and no background region is made.
    final int paddingX = style != null ? style.getPadding() : 0;
    final int paddingY = style != null ? style.getOutline() : 0;
    final int capabilities = maxTextureSize();

    // A background wider than the largest texture the device allows cannot fit.
    if (capabilities < paddingX)
      throw new IllegalArgumentException();

    GlyphAtlas layout = null;

    final TextureDiskCache store = atlasFactory.getStore();
    final StorageHolder data = store.loadData();

    if (data != null)
      layout = new GlyphAtlas(data.getBundle());

    TextAtlas ret = null;

    if (layout != null) {
      // A cached layout is reused only if it has a background exactly when a style is given.
      if ((style != null) == (layout.background != null)) {
        if (style != null)
          style.setLayout(layout.background);

        // load returns null if the texture is too tall or if any cached bitmap is missing or
        // mismatched, and that null invalidates the store.
        int[] id = atlasFactory.createTexture(layout).load();
        if (id != null) {
          ret = new TextAtlas(id, layout);
        } else
          store.invalidate();
      } else
        store.invalidate();
    }

    if (ret != null)
      return ret;

    final Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setTypeface(typeface);
    paint.setTextSize(fontSize);
    paint.setSubpixelText(true);

    // Every glyph cell gets this margin on each side, the outline width plus half a pixel, and
    // ascent and descent grow by it too.
    final float overdraw = lineWidth + .5f;
    final float ascent = paint.ascent() - overdraw;
    final float descent = paint.descent() + overdraw;
    final float textHeight = descent - ascent;

    final float[] widths = new float[glyphs.length()];
    paint.getTextWidths(glyphs, 0, glyphs.length(), widths);

    float lineLength = 0;
    float maxw = 0;

    for (float w : widths) {
      maxw = Math.max(maxw, w);
      // Glyphs with zero width take no space and are skipped when drawing.
      lineLength += w > 0 ? w + overdraw * 2 : 0;
    }

    Canvas canvas;

    final float atlasLength = Math.max(lineLength, paddingX);

    int rowHeight = (int) (Math.ceil(textHeight));
    // The width is fitted by fitTextureSize, capped at the device maximum and kept at least 2.
    int atlasWidth = Math.max(2, Math.min(fitTextureSize(atlasLength), capabilities));

    // Estimates the row count as lineLength over the maximum texture size minus the widest cell,
    // rounded up; for example, 5000, 2048 and 40 give ceil(5000 / 2008) = 3 rows, and the
    // background height is then added.
    int atlasHeight = Math.max(2, fitTextureSize((int) Math.ceil(lineLength / (capabilities - (maxw + overdraw * 2))) * rowHeight + paddingY));

    if (capabilities < atlasHeight)
      throw new IllegalArgumentException();

    final GlyphAtlasRenderer renderer = atlasFactory.getRenderer();
    final int[] scratch = generateTexture();

    renderer.prepareSurface(atlasWidth, rowHeight, style == null);
    renderer.allocate(atlasWidth, atlasHeight);

    // top point, move down rowHeight each new row, render at y - ascent

    float x = 0;
    int lc = 0;
    // y is the top of the next row to commit, counted from the bottom of the atlas.
    int y = atlasHeight;

    boolean committed = true;

    for (int i = 0; i < glyphs.length(); i++) {
      float gw = widths[i];
      // This test also skips NaN widths.
      if (!(gw > 0))
        continue;

      // glyph can't fit in the current row
      if (x + (gw + overdraw * 2) > atlasWidth) {
        // The full row is committed before a new one starts. The non-short-circuit & still runs
        // every commit, and committed stays false once any commit fails.
        y -= rowHeight;
        committed = committed & renderer.commitRow(lc, y);
        lc++;
        x = 0;
      }

      final float dx = x + overdraw;
      final float dy = -ascent;

      final int end = i + 1;
      // The surface holds one row, and drawing at -ascent puts the baseline ascent below the row's
      // top.
      canvas = renderer.surface.canvas;
      paint.setColor(Color.WHITE);

      // The outline is nine white copies, at eight offsets and at the centre, and the glyph is
      // then drawn over them in black.
      if (lineWidth > 0) {
        // Diagonal offsets are scaled by 1/√2 so that all eight lie on a circle of radius
        // lineWidth.
        final float o2 = lineWidth * INV_SQRT2;
        canvas.drawText(glyphs, i, end, dx - o2, dy - o2, paint);
        canvas.drawText(glyphs, i, end, dx - lineWidth, dy, paint);
        canvas.drawText(glyphs, i, end, dx - o2, dy + o2, paint);

        canvas.drawText(glyphs, i, end, dx + 0, dy - lineWidth, paint);
        canvas.drawText(glyphs, i, end, dx + 0, dy, paint);
        canvas.drawText(glyphs, i, end, dx + 0, dy + lineWidth, paint);

        canvas.drawText(glyphs, i, end, dx + o2, dy - o2, paint);
        canvas.drawText(glyphs, i, end, dx + lineWidth, dy, paint);
        canvas.drawText(glyphs, i, end, dx + o2, dy + o2, paint);

        paint.setColor(Color.BLACK);
      }

      canvas.drawText(glyphs, i, end, dx + 0, dy, paint);

      x += gw + overdraw * 2;
    }

    // The last row is committed after the loop, even when no glyph had width.
    lc++;
    y -= rowHeight;
    committed = committed & renderer.commitRow(lc - 1, y);

    renderer.releaseSurface();

    BackgroundRegion background = null;

    if (style != null) {
      // The background region sits directly below the last row.
      y -= paddingY;

      renderer.prepareSurface(paddingX, paddingY, false);

      // The style draws its background on its own surface, is given the total row height, and
      // returns the region it used for the layout.
      background = style.drawGlyphs(renderer.surface.canvas, lc * rowHeight, y, atlasWidth, atlasHeight);
      committed = committed & renderer.commitBackground(y);

      renderer.releaseSurface();
    }

    // lc is the number of committed rows, which load later reads back as lineCount.
    layout = new GlyphAtlas(atlasWidth, atlasHeight, ascent, descent, overdraw, widths, glyphs, lc, background);

    // committed tells the store whether every row and background commit succeeded.
    atlasFactory.getStore().save(committed, layout);

    // scratch comes from generateTexture in this method and is kept as the atlas's texture id.
    return new TextAtlas(scratch, layout);
  }

  private TextAtlas(int[] scratch, GlyphAtlas layout) {
    this(scratch, layout.textureWidth, layout.textureHeight, layout.ascent, layout.descent, layout.buildGlyphMap());
  }

  private final int width, height;
  private final float top, bottom;
  private final SparseArray<Glyph> glyphs;

  private TextAtlas(int[] scratch, int width, int height, float top, float bottom, SparseArray<Glyph> glyphs) {
    super(scratch, width, height);

    this.height = height;
    this.width = width;

    this.top = top;
    this.bottom = bottom;

    this.glyphs = glyphs;
  }

  final Glyph getGlyph(char c) {
    // Returns null for a character that is not in the atlas.
    return glyphs.get(c);
  }

  public interface TextStyle {
    int getPadding();

    int getOutline();

    BackgroundRegion drawGlyphs(Canvas canvas, int y, int height, int width, int atlasHeight);

    void setLayout(BackgroundRegion layout);
  }

  public float getHeight() {
    // Pixel height of one text row, descent minus the negative ascent, with the margin included.
    return bottom - top;
  }

  /**
   * Pixels of this font per text-height unit, the unit its labels are measured in.
   */
  public final float getScale() {
    return getHeight();
  }

  final float getNormalizedHeight() {
    // Text height as a fraction of the atlas width.
    return getHeight() / width;
  }
}

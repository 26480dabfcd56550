/*
 * Builds the texture atlas for a TileLayout and uploads it to OpenGL. createAtlas reuses a stored
 * AtlasConfig when its glyph snapshot and layout key match the current ones. Otherwise it sizes
 * the texture, computes each tile's texture region, counts the cell pieces, saves the new config
 * and hands it to the factory. upload creates the texture and drawTiles fills it cell by cell:
 * packRows splits the tiles into pieces that fit one cell-sized bitmap, each TileRow draws its
 * tiles into that bitmap, and uploadSubImage copies it into its cell.
 */
package com.welrira.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.welrira.model.storage.StorageHolder;
import com.welrira.ui.graphics.DrawTarget;
import com.welrira.utils.ItemSource;
import com.welrira.utils.ItemSourceSnapshot;

import java.util.ArrayList;
import java.util.List;

class TileAtlas extends GlTextureUtils {
	final AtlasConfig config;
	private final TileLayout layout;

	static TileAtlas createAtlas(AtlasFactory factory, TileLayout layout, TileUvMapper mapper, ItemSource glyphSource) {
		final TextureDiskCache store = factory.getStore();

		final StorageHolder data = store.loadData();
		// With no stored data there is no config, and the atlas is rebuilt.
		AtlasConfig config = data != null ? new AtlasConfig(data.getData()) : null;
		if (config != null) {

			// Reuse the stored atlas when glyphs and layout are unchanged.
			final ItemSource cachedGlyphs = config.items;
			boolean matches = false;
			final int glyphCount = cachedGlyphs.size();
			if (glyphCount == glyphSource.size()) {
				matches = true;
				for (int i = 0; i < glyphCount; i++) {
					// Entries are compared position by position with != on key and value; any
					// difference forces a rebuild.
					if (cachedGlyphs.keyAt(i) != glyphSource.keyAt(i) || cachedGlyphs.valueAt(i) != glyphSource.valueAt(i)) {
						matches = false;
						break;
					}
				}
			}

			if (matches && layout.getKey().equals(config.key)) {
				return factory.create(layout, config);
			}
		}

		// The stale stored data is invalidated before a new config is saved.
		store.invalidate();

		int maxWidth = 0;
		int maxHeight = 0;
		int totalWidth = 0;
		for (int i = 0; i < layout.getCount(); i++) {
			final TileSpan span = layout.getSpan(i);
			// Each tile takes its width plus a one-pixel gap, the same step that layoutTiles and
			// packRows use.
			final int width = span.getWidth() + 1;
			maxWidth = Math.max(maxWidth, width);
			maxHeight = Math.max(maxHeight, span.getHeight());
			totalWidth += width;
		}
		final int tileHeight = maxHeight + 1;

		final int hardLimit = getMaxTextureSize();

		// Example: a total width of 1000, a maxWidth of 100 and a limit of 2048 give ceil(1000 /
		// 1948) = 1 row.
		final int minRows = (int) Math.ceil((float) totalWidth / (hardLimit - maxWidth));
		int textureWidth = Math.max(2, Math.min(nextPowerOfTwo(totalWidth), hardLimit));
		int textureHeight = Math.max(2, nextPowerOfTwo(minRows * tileHeight));

		if (textureHeight > hardLimit) {
			// A layout too tall for the largest texture fails here, before anything is uploaded.
			throw new IllegalArgumentException(textureHeight + " > " + hardLimit);
		}

		// Cell width is a power of two, capped by the texture width.
		final int softCap = 128 * 1024;
		// The cell bitmap is cellWidth × tileHeight at 4 bytes a pixel, so this keeps it near 128
		// KiB unless the widest tile needs more; for example, tileHeight 31 gives 131072 / 124 =
		// 1057 pixels.
		final int strideUpper = Math.max(maxWidth, Math.min(textureWidth, softCap / (tileHeight * 4)));
		final int tileStride = Math.min(nextPowerOfTwo(strideUpper), textureWidth);

		final TileRegion[] regions = layoutTiles(textureWidth, textureHeight, tileHeight, layout, mapper);
		// Passing null only counts the pieces; drawTiles repeats the same call with a list to get
		// them.
		final int rowCount = packRows(layout, tileStride, textureWidth, null);

		config = new AtlasConfig(
				minRows,
				rowCount,
				tileStride,
				tileHeight,
				textureWidth,
				textureHeight,
				new ItemSourceSnapshot(glyphSource),
				regions,
				layout.getKey()
		);

		store.save(true, config);

		return factory.create(layout, config);
	}

	protected TileAtlas(TileLayout layout, AtlasConfig config) {
		this.layout = layout;
		this.config = config;
	}

	final int[] upload() {
		int[] textureIds = createTexture();
		// drawTiles writes to whatever texture is bound to GL_TEXTURE_2D.
		drawTiles(config);
		return textureIds;
	}

	protected void drawTiles(final AtlasConfig config) {

		final Matrix matrix = new Matrix();
		final Paint paint = new Paint();
		paint.setAntiAlias(true);

		final Bitmap bitmap = Bitmap.createBitmap(config.cellWidth, config.cellHeight, Bitmap.Config.ARGB_8888);
		final Canvas canvas = createCanvas(bitmap);
		final DrawTarget target = new DrawTarget() {
			@Override
			public final void draw(Bitmap bitmap, float x, float y, float factor) {
				// Unscaled bitmaps are copied without filtering and scaled ones with it;
				// preTranslate followed by preScale scales the bitmap first and then places it at
				// x, y.
				if (factor == 1) {
					paint.setFilterBitmap(false);
					canvas.drawBitmap(bitmap, x, y, paint);
				} else {
					matrix.reset();
					matrix.preTranslate(x, y);
					matrix.preScale(factor, factor);

					paint.setFilterBitmap(true);
					canvas.drawBitmap(bitmap, matrix, paint);
				}
			}
		};

		final int internalFormat = GLUtils.getInternalFormat(bitmap);
		final int type = GLUtils.getType(bitmap);

		// Null data allocates the full texture without contents; texSubImage2D fills the cells
		// below.
		GLES20.glTexImage2D(
				GLES20.GL_TEXTURE_2D,
				0,
				internalFormat, this.config.textureWidth, this.config.textureHeight,
				0,
				internalFormat,
				type,
				null);
		GlErrors.check("glTexImage2D");

		final int columns = this.config.textureWidth / this.config.cellWidth;
		// The capacity is only a size hint.
		List<TileRow> tileRowList = new ArrayList<TileRow>(this.config.rowCount * columns);

		packRows(layout, this.config.cellWidth, this.config.textureWidth, tileRowList);

		for (final TileRow row : tileRowList) {
			// The bitmap is cleared before every piece so that pixels from the previous cell do
			// not show.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			row.draw(layout, target, this.config.cellHeight);
			uploadSubImage(bitmap, row.column, row.row, internalFormat, type);
			GlErrors.check("texSubImage2D");
		}

		// The bitmap is recycled after the last upload, once its pixels have been copied into the
		// texture.
		bitmap.recycle();
	}

	protected void uploadSubImage(final Bitmap bitmap, final int column, final int row, final int internalFormat, final int type) {
		// A piece at column c and row r lands at pixel (c × cellWidth, r × cellHeight), the same
		// tileHeight row step that layoutTiles uses.
		GLUtils.texSubImage2D(
				GLES20.GL_TEXTURE_2D,
				0,
				column * bitmap.getWidth(),
				row * bitmap.getHeight(),
				bitmap,
				internalFormat,
				type
		);
	}

	/**
	 * Walks the tiles along texture-wide rows of rowTilePixels and, within a row, along cells of
	 * cellWidth; each time a cell or a row ends it records a piece with addRow, and it returns the
	 * number of pieces.
	 */
	private static int packRows(TileLayout tiles, int cellWidth, int rowTilePixels, List<TileRow> out) {
		int rowsUsed = 0;
		int tileUsed = 0;
		int firstTile = 0;
		int column = 0;
		int row = 0;
		int rowOffset = 0;
		int cellOffset = 0;

		final int count = tiles.getCount();
		for (int i = 0; i < count; i++) {
			final int tileWidth = 1 + tiles.getSpan(i).getWidth();

			// A tile that would pass the texture width starts a new texture row at column 0, as in
			// layoutTiles.
			if (tileUsed + tileWidth > rowTilePixels) {
				// Moving to another row.
				rowsUsed = addRow(out, rowsUsed, firstTile, i, rowOffset, column, row);

				// Row wrapped.
				row++;
				tileUsed = 0;
				rowOffset = 0;
				column = 0;
				cellOffset = 0;
				firstTile = i;
			}

			// Example: with cellWidth 64 and tile steps of 40, the second tile finds 24 pixels
			// left, so piece 0..1 goes to column 0 and a new piece starts at tile 1 with offset
			// −24, drawing that tile partly off the left edge so that its last 16 pixels continue
			// in the next cell.
			final int afterTile = cellWidth - cellOffset;
			if (afterTile < tileWidth) {
				// Moving to another cell.
				final int cellTileBefore;
				// With no room left, the current tile starts cleanly in the new cell and the
				// previous piece ends at the tile before it; otherwise the tile is split and drawn
				// in both pieces.
				if (afterTile == 0) {
					cellTileBefore = i - 1;
				} else {
					cellTileBefore = i;
				}
				rowsUsed = addRow(out, rowsUsed, firstTile, cellTileBefore, rowOffset, column, row);

				// Cell wrapped.
				column++;
				firstTile = i;
				rowOffset = -afterTile;
				cellOffset = rowOffset;
			}

			cellOffset += tileWidth;
			tileUsed += tileWidth;
		}

		// An empty layout records no piece.
		return count > 0 ? addRow(out, rowsUsed, firstTile, count - 1, rowOffset, column, row) : rowsUsed;
	}

	private static int addRow(List<TileRow> out, int rowsUsed, int firstTile, int lastTileInclusive, int rowOffset, int column, int row) {
		// out is null when the caller only counts pieces.
		if (out != null) {
			out.add(new TileRow(firstTile, lastTileInclusive, rowOffset, column, row));
		}
		return rowsUsed + 1;
	}

	private static TileRegion[] layoutTiles(int textureWidth, int textureHeight, int rowHeight, TileLayout tiles, TileUvMapper mapper) {
		final int count = tiles.getCount();
		final TileRegion[] regions = new TileRegion[count];

		final float u = 1.0f / textureWidth;
		final float v = 1.0f / textureHeight;

		// Places tiles left to right in texture-wide rows of rowHeight, wrapping when a tile would
		// pass the right edge; the mapper receives positions as fractions of the texture size.
		int x = 0;
		int y = 0;

		for (int i = 0; i < count; i++) {
			final TileSpan tile = tiles.getSpan(i);
			final int step = tile.getWidth() + 1;

			if (x + step > textureWidth) {
				y += rowHeight;
				x = 0;
			}

			regions[i] = mapper.map(x * u, y * v, tile, u, v);

			x += step;
		}
		return regions;
	}

	private static final class TileRow {
		private final int firstTile;
		private final int lastTile;
		private final int startOffset;
		final int column;
		final int row;

		TileRow(int firstTile, int lastTile, int startOffset, int column, int row) {
			this.firstTile = firstTile;
			this.lastTile = lastTile;
			this.startOffset = startOffset;
			this.column = column;
			this.row = row;
		}

		@SuppressWarnings({"ForLoopReplaceableByForEach"})
		final void draw(TileLayout tiles, DrawTarget target, int rowHeight) {
			TileSpan span;
			int offset = startOffset;
			final int count = lastTile;
			for (int i = firstTile; i <= count; i++) {
				span = tiles.getSpan(i);
				// Tiles are bottom-aligned in the cell, each starting rowHeight minus its own
				// height from the top; offset can start negative for a tile split from the
				// previous cell.
				tiles.draw(i, target, offset, rowHeight - span.getHeight());
				offset += span.getWidth() + 1;
			}
		}
	}
}

package com.welrira.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

import com.welrira.ui.graphics.icons.IconStore;
import com.welrira.ui.graphics.icons.IconStoreKind;

import java.util.EnumMap;
import java.util.Map;

/**
 * The icons of the map objects, one atlas per icon store kind. An icon is packed into its atlas
 * the first time its region is asked for (also off the GL thread, while tiles are built); the
 * texture takes the new icons when it is next bound on the GL thread.
 */
final class IconLayer implements MapSpace {
	private static final int CELL = 64;
	private static final int COLUMNS = 16;

	/**
	 * Square cells of CELL pixels, filled row by row.
	 */
	static final class Atlas {
		final int size = CELL;
		private final Bitmap bitmap = Bitmap.createBitmap(CELL * COLUMNS, CELL * COLUMNS, Bitmap.Config.ARGB_8888);
		private final Canvas canvas = new Canvas(bitmap);
		private final SparseArray<TextureRegion> regions = new SparseArray<>();
		private int[] handle;
		private boolean dirty;

		synchronized TextureRegion regionFor(IconStore store, IconStoreKind kind, int iconId) {
			TextureRegion region = regions.get(iconId);
			if (region == null && regions.size() < COLUMNS * COLUMNS) {
				Drawable drawable = store.getDrawable(kind, iconId);
				if (drawable == null) {
					return null;
				}
				int x = regions.size() % COLUMNS * CELL;
				int y = regions.size() / COLUMNS * CELL;
				drawable.setBounds(x, y, x + CELL, y + CELL);
				drawable.draw(canvas);
				float side = (float) CELL / bitmap.getWidth();
				region = new TextureRegion((float) x / bitmap.getWidth(), (float) y / bitmap.getHeight(), side, side);
				regions.put(iconId, region);
				dirty = true;
			}
			return region;
		}

		synchronized void bind() {
			if (handle == null) {
				handle = GlTexture.generateTexture();
				dirty = true;
			} else {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
				GlErrors.check("glBindTexture");
			}
			if (dirty) {
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				GlErrors.check("texImage2D");
				dirty = false;
			}
		}
	}

	private final IconStore store;
	private final Map<IconStoreKind, Atlas> atlases = new EnumMap<>(IconStoreKind.class);

	IconLayer(IconStore store) {
		this.store = store;
	}

	synchronized Atlas atlasFor(IconStoreKind kind) {
		Atlas atlas = atlases.get(kind);
		if (atlas == null) {
			atlas = new Atlas();
			atlases.put(kind, atlas);
		}
		return atlas;
	}

	@Override
	public TextureRegion regionFor(IconStoreKind kind, int iconId) {
		return atlasFor(kind).regionFor(store, kind, iconId);
	}
}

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
 * The icons of the map objects, one atlas per icon store kind and theme: the day atlas holds the
 * icons' day frames, the night atlas their night frames in the same cells. An icon is packed into
 * both the first time its region is asked for (also off the GL thread, while tiles are built); a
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
		private int[] handle;
		private boolean dirty;

		synchronized TextureRegion put(int cell, Drawable drawable) {
			int x = cell % COLUMNS * CELL;
			int y = cell / COLUMNS * CELL;
			drawable.setBounds(x, y, x + CELL, y + CELL);
			drawable.draw(canvas);
			dirty = true;
			float side = (float) CELL / bitmap.getWidth();
			return new TextureRegion((float) x / bitmap.getWidth(), (float) y / bitmap.getHeight(), side, side);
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

	/**
	 * The day and the night atlas of one kind, with the icons' regions in both.
	 */
	private static final class Kind {
		final Atlas day = new Atlas();
		final Atlas night = new Atlas();
		final SparseArray<TextureRegion> regions = new SparseArray<>();
	}

	private final IconStore store;
	private final Map<IconStoreKind, Kind> kinds = new EnumMap<>(IconStoreKind.class);

	IconLayer(IconStore store) {
		this.store = store;
	}

	private synchronized Kind kindOf(IconStoreKind kind) {
		Kind atlases = kinds.get(kind);
		if (atlases == null) {
			atlases = new Kind();
			kinds.put(kind, atlases);
		}
		return atlases;
	}

	/**
	 * The atlas of the kind's icons in the theme.
	 */
	Atlas fontFor(IconStoreKind kind, boolean darkTheme) {
		Kind atlases = kindOf(kind);
		return darkTheme ? atlases.night : atlases.day;
	}

	/**
	 * An icon without a night frame of its own is drawn at night as by day.
	 */
	@Override
	public TextureRegion regionFor(IconStoreKind kind, int iconId) {
		Kind atlases = kindOf(kind);
		synchronized (atlases) {
			TextureRegion region = atlases.regions.get(iconId);
			int cell = atlases.regions.size();
			if (region == null && cell < COLUMNS * COLUMNS) {
				Drawable day = store.getDrawable(kind, iconId, 0);
				if (day == null) {
					return null;
				}
				Drawable night = store.getDrawable(kind, iconId, 1);
				region = atlases.day.put(cell, day);
				atlases.night.put(cell, night != null ? night : day);
				atlases.regions.put(iconId, region);
			}
			return region;
		}
	}
}

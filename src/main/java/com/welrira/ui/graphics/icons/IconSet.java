/*
 * Holds one icon sprite sheet with its id mapping and draws an icon's layers through a
 * BitmapRenderer. draw stores the renderer in a field, picks a frame group from the flags and has
 * the sprite sheet draw frames. The sheet calls back into the drawer, which decodes each
 * SpriteImage's bytes on demand, caches the result weakly and forwards it to the stored renderer.
 * Because that renderer field is shared state, draw is synchronized. Lookups turn external icon
 * ids into frame indices.
 */
package com.welrira.ui.graphics.icons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welrira.model.sprites.Frame;
import com.welrira.model.sprites.FrameGroup;
import com.welrira.model.sprites.SpriteImage;
import com.welrira.model.sprites.SpriteSheet;
import com.welrira.model.sprites.SpriteSheetData;
import com.welrira.ui.graphics.BitmapRenderer;
import com.welrira.utils.IdMapping;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class IconSet {

    public final java.lang.String name;

    public final IdMapping data;
    public final SpriteSheet spriteSheet;
    /**
     * Values are weak, so a decoded bitmap can be collected once no drawing holds it and is
     * decoded again on its next use. The map is shared with copies made by the protected
     * constructor.
     */
    public final Map<SpriteImage, WeakReference<Bitmap>> bitmapCache;
    /**
     * Set at the start of each draw call and read by the drawer callback, so it must be assigned
     * before the sprite sheet draws.
     */
    BitmapRenderer renderer;
    private final SpriteSheet.ImageDrawer drawer = new SpriteSheet.ImageDrawer() {
        @Override
        public final void drawImage(SpriteImage data, float x, float y, float scaleFactor) {

            Bitmap bitmap = null;

            WeakReference<Bitmap> reference = bitmapCache.get(data);

            if (reference != null)
                bitmap = reference.get();

            // This covers both a missing entry and an entry whose bitmap was already collected;
            // either case decodes again and overwrites the entry.
            if (bitmap == null) {

                final BitmapFactory.Options options = new BitmapFactory.Options();

                options.inPurgeable = true;
                options.inInputShareable = true;

                final byte[] bytes = data.bytes;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                bitmapCache.put(data, new WeakReference<Bitmap>(bitmap));

            }

            renderer.drawBitmap(bitmap, x, y, scaleFactor);

        }
    };

    /**
     * A copy shares the mapping, sheet and bitmap cache with the original, but gets its own drawer
     * and starts with no renderer.
     */
    protected IconSet(IconSet original) {

        data = original.data;
        spriteSheet = original.spriteSheet;
        bitmapCache = original.bitmapCache;
        name = original.name;
    }

    public IconSet(String name, IdMapping data, SpriteSheet spriteSheet) {

        this.data = data;
        this.spriteSheet = spriteSheet;
        this.bitmapCache = new HashMap<SpriteImage, WeakReference<Bitmap>>();
        this.name = name;

    }

    public synchronized void draw(BitmapRenderer renderer, float x, float y, int iconId, int iconFlags, float scale) {

        this.renderer = renderer;

        final SpriteSheet spriteSheet = this.spriteSheet;

        final SpriteSheet.ImageDrawer callback = drawer;
        // flag 0x40 shifts the icon by the frame offset; flags 8, 0x10 and 4 add extra layers
        final boolean center = (iconFlags & 0x40) != 0;
        // The two flag-derived indices choose the frame group, so the same iconId can give
        // different frames under different flags.
        final FrameGroup frameGroup = spriteSheet.content.getFrameGroup(SpriteSheet.primaryIndex(iconFlags), SpriteSheet.secondaryIndex(iconFlags));
        final Frame frame = frameGroup.frames[iconId];

        float xOffset;
        float yOffset;

        // Example: a frame offset of (4, 6) at scale 2 moves the origin by (-8, -12).
        if (center) {

            xOffset = frame.getOffsetX() * scale;
            yOffset = frame.getOffsetY() * scale;

            x -= xOffset;
            y -= yOffset;
        }

        // Layers are painted back to front: underlay, then the flag 0x10 copy shifted right by a
        // tenth of the frame width and up by a tenth of its height, then the frame, then the
        // overlay.
        if ((iconFlags & 8) != 0)
            spriteSheet.draw(callback, x, y, frameGroup.underlay, scale);

        if ((iconFlags & 0x10) != 0)
            spriteSheet.draw(callback, x + frame.getWidth() / 10, y - frame.getHeight() / 10, frame, scale);

        spriteSheet.draw(callback, x, y, frame, scale);

        if ((iconFlags & 4) != 0)
            spriteSheet.draw(callback, x, y, frameGroup.overlay, scale);

    }

    public final boolean hasIcon(int icon) {
        return spriteSheet.content.knownIds.contains(icon);
    }

    /**
     * This is a linear scan that returns the index paired with the first matching id, or -1 when
     * the id is absent.
     */
    public final int indexOf(int icon) {
        final SpriteSheetData content = spriteSheet.content;

        for (int i = 0; i < content.iconIds.length; i++) {
            if (content.iconIds[i] == icon)
                return content.iconIndices[i];
        }

        return -1;
    }

    public Frame getFrame(int index, int iconFlags) {

        return spriteSheet.content.getFrameGroup(SpriteSheet.primaryIndex(iconFlags), SpriteSheet.secondaryIndex(iconFlags)).frames[index];
    }

    public final int frameCount() {
        return spriteSheet.content.iconIndices.length;
    }
}

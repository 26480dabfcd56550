package com.welrira.model.sprites;

import com.welrira.model.data.DataRecordItem;
import com.welrira.net.protocol.objects.CompactObjectList;
import com.welrira.net.protocol.objects.DataObjectList;

/**
 * A sheet of icons from the map data store's shared values. Icon flags choose the frame group: the
 * two low bits the style (0 day, 1 night, ...), bit 0x20 the state (1 selected); the other bits
 * (4 overlay, 8 underlay, 0x10 shifted copy, 0x40 centred) are read by the icon set.
 */
public final class SpriteSheet {

    /**
     * Draws one sheet image with its top left corner at (x, y), scaled by scaleFactor.
     */
    public interface ImageDrawer {
        void drawImage(SpriteImage data, float x, float y, float scaleFactor);
    }

    public final SpriteSheetData content;

    public SpriteSheet(DataObjectList resource) {
        this.content = new SpriteSheetData(((DataRecordItem) CompactObjectList.get(resource)).data);
    }

    public static int primaryIndex(int iconFlags) {
        return iconFlags & 3;
    }

    public static int secondaryIndex(int iconFlags) {
        return (iconFlags & 0x20) != 0 ? 1 : 0;
    }

    /**
     * Draws the frame's images at their places, with the frame's top left corner at (x, y); a null
     * frame (a group without underlay or overlay) draws nothing.
     */
    public final void draw(ImageDrawer drawer, float x, float y, Frame frame, float scale) {
        if (frame == null) {
            return;
        }
        for (int i = 0; i < frame.images.length; i++) {
            drawer.drawImage(content.images[frame.images[i]], x + frame.xs[i] * scale, y + frame.ys[i] * scale, scale);
        }
    }
}

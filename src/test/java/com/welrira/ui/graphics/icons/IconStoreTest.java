package com.welrira.ui.graphics.icons;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welrira.model.CategoryTree;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.DataObjectList;
import com.welrira.net.protocol.objects.SharedValues;
import com.welrira.model.sprites.SpriteSheet;
import com.welrira.ui.graphics.BitmapRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class IconStoreTest {

    private static TypedBundle frame(int width, int height) {
        return frame(width, height, 1, 1);
    }

    private static TypedBundle frame(int width, int height, int x, int y) {
        TypedBundle part = new TypedBundle();
        part.put("image", 0);
        part.put("x", x);
        part.put("y", y);
        TypedBundle frame = new TypedBundle();
        frame.put("width", width);
        frame.put("height", height);
        frame.put("parts", new TypedBundle[] { part });
        return frame;
    }

    private static TypedBundle group(int style, TypedBundle frame) {
        TypedBundle group = new TypedBundle();
        group.put("style", style);
        group.put("frames", new TypedBundle[] { frame });
        return group;
    }

    /** A sheet as the server sends it under "icons.*": icon 10 is frame 0, 4x3 by day, 6x5 at night. */
    private static DataObjectList sheet(int dayWidth) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        TypedBundle image = new TypedBundle();
        image.put("png", png.toByteArray());
        TypedBundle data = new TypedBundle();
        data.put("images", new TypedBundle[] { image });
        data.put("ids", new int[] { 10 });
        data.put("indices", new int[] { 0 });
        TypedBundle day = group(0, frame(dayWidth, 3));
        day.put("underlay", frame(8, 8, 0, 0));
        day.put("overlay", frame(8, 8, 2, 3));
        data.put("groups", new TypedBundle[] { day, group(1, frame(6, 5)) });
        TypedBundle resource = new TypedBundle();
        resource.put("data", data);
        return DataObjectList.parse(resource);
    }

    private static int width(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getWidth();
    }

    @Test
    public void iconIsRenderedFromTheSheetOfItsKindInTheStyleItsFlagsAsk() {
        SharedValues values = new SharedValues();
        values.put("icons.plc", sheet(4));
        values.put("icons.lim", sheet(100));
        IconStore store = new IconStore(RuntimeEnvironment.application.getResources(), 1 << 20);
        store.load(values, CategoryTree.EMPTY);

        Drawable day = store.getDrawable(IconStoreKind.PLACE_CATEGORY, 10);
        assertEquals(4, width(day));
        assertEquals(3, ((BitmapDrawable) day).getBitmap().getHeight());
        assertEquals(6, width(store.getDrawable(IconStoreKind.PLACE_CATEGORY, 10, 1)));
        // no style 2 in the sheet: the day frames are used
        assertEquals(4, width(store.getDrawable(IconStoreKind.PLACE_CATEGORY, 10, 2)));
        // the scaled kind shares the "icons.lim" sheet at 0.17 of its size
        assertEquals(100, width(store.getDrawable(IconStoreKind.SPEED_LIMIT, 10)));
        assertEquals(17, width(store.getDrawable(IconStoreKind.SPEED_LIMIT_SCALED, 10)));
    }

    @Test
    public void unknownIconOrKindWithoutSheetGivesNoDrawable() {
        SharedValues values = new SharedValues();
        values.put("icons.plc", sheet(4));
        IconStore store = new IconStore(RuntimeEnvironment.application.getResources(), 1 << 20);
        store.load(values, CategoryTree.EMPTY);

        assertNull(store.getDrawable(IconStoreKind.PLACE_CATEGORY, 11));
        assertNull(store.getDrawable(IconStoreKind.PUBLIC_TRANSPORT, 10));
    }

    @Test
    public void layersAreDrawnUnderlayFrameOverlayAtTheirPartPositionsScaled() {
        IconSet set = new IconSet("icons.plc", null, new SpriteSheet(sheet(4)));
        final List<String> drawn = new ArrayList<String>();
        set.draw(new BitmapRenderer() {
            @Override
            public void drawBitmap(Bitmap bitmap, float x, float y, float scaleFactor) {
                drawn.add(x + "," + y + "@" + scaleFactor);
            }
        }, 10, 20, 0, 8 | 4, 2f);

        assertEquals(Arrays.asList("10.0,20.0@2.0", "12.0,22.0@2.0", "14.0,26.0@2.0"), drawn);
    }
}

package com.welrira.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.PointLocation;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.utils.StorageCompressor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutCreationTest {

    private static final FavoriteLocation HOME = new FavoriteLocation("Home", new Waypoint(new PointLocation(new GridPoint(52.23, 21.01))));
    private static final Bitmap ICON = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

    /** The shortcut's intent opens the shortcut screen with the location and route kind it reads. */
    private static void assertOpensHandlerWithHome(Intent shortcut) {
        assertEquals(ShortcutIntentFactory.HANDLER_ACTIVITY, shortcut.getComponent().getClassName());
        assertEquals(2, shortcut.getIntExtra("shortcut.routeKind", 1));
        FavoriteLocation stored = FavoriteLocation.fromStorage(StorageCompressor.fromCompressed(shortcut.getStringExtra("shortcut.favoriteLocation")));
        assertEquals("Home", stored.label);
    }

    @Test
    public void legacyShortcutGoesBackToTheLauncherThatAskedForIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new LegacyShortcutCreator(activity).createShortcut("Home", ICON, HOME, 2, activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Home", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertOpensHandlerWithHome((Intent) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        assertEquals(0, shadowOf(activity.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void legacyShortcutFromTheAppIsBroadcastToTheLauncher() {
        Intent start = new Intent().putExtra("param.destination", 1);
        Activity activity = Robolectric.buildActivity(Activity.class, start).setup().get();

        new LegacyShortcutCreator(activity).createShortcut("Home", ICON, HOME, 2, activity);

        assertNull(shadowOf(activity).getResultIntent());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
        assertOpensHandlerWithHome((Intent) sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
    }

    @Test
    public void helperPinsTheShortcutOnCurrentAndroid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new ShortcutHelper(activity).onCreateShortcutClicked(activity, "Home", ICON, HOME, 2);

        android.content.pm.ShortcutManager manager = activity.getSystemService(android.content.pm.ShortcutManager.class);
        assertEquals(1, manager.getPinnedShortcuts().size());
        assertOpensHandlerWithHome(manager.getPinnedShortcuts().get(0).getIntent());
    }
}

package com.welrira.ui.glmap;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;

import com.welrira.datamodel.GeoPoint;
import com.welrira.datamodel.GridPoint;
import com.welrira.datamodel.maps.compact.TileIdentifier;
import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.map.MapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen from the home menu's Map button: the service's map controller shows its GL
 * presenter's surface, and the surface's renderer draws frames of the tiles the camera sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlesRecorder.class, GlSurfaceRecorder.class})
public class MapScreenStartTest {

    @Test
    public void mapScreenDrawsTheTilesTheCameraSees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File accountsFile = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        Accounts.Account account = new Accounts(accountsFile).create();
        StandInServer server = new StandInServer(new File("stubs/server/data"), accountsFile);
        int port = server.start(0);
        try {
            DefaultRegistry settings = new DefaultRegistry(app);
            settings.putString(RegistryKeys.SERVERS_LIST_KEY, "socket://127.0.0.1:" + port);
            // The map opens where the user was last, over Castle Square, 20 km high.
            settings.putLong(RegistryKeys.LAST_KNOWN_LOCATION, new GridPoint(52.2477, 21.0136).pack());
            settings.putFloat(RegistryKeys.MAP_ZOOM_EXPLICIT_VALUE, 10f);
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            ContextService service = Robolectric.buildService(ContextService.class).create().get();
            service.credentialStore.saveCredentials(account.cert, account.id, false);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContextService.class),
                    service.onBind(new Intent(app, ContextService.class)));
            MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, MapViewActivity.browseMapIntent(app)).setup().get();
            for (int i = 0; i < 100 && !service.initialized; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(map.isFinishing());

            GlMapPresenter presenter = (GlMapPresenter) service.mapController.viewHolder;
            GLSurfaceView surface = (GLSurfaceView) presenter.containerHolder.container.getChildAt(0);
            assertSame(presenter.containerHolder.glView, surface);
            GlSurfaceRecorder gl = Shadow.extract(surface);
            assertSame(presenter.containerHolder.renderer, gl.renderer);
            GlesRecorder.calls.clear();
            gl.renderer.onSurfaceCreated(null, null);
            gl.renderer.onSurfaceChanged(null, 480, 800);
            // Each frame asks the map manager for the tiles the camera sees; they come from the
            // server, are built on the tile thread and drawn by the frames after.
            for (int i = 0; i < 200 && !GlesRecorder.calls.stream().anyMatch(c -> c.startsWith("glDrawElements")); i++) {
                gl.drawFrame();
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            // 20 km high the camera sees level 12 tiles; the one under the centre came from the
            // server and its road (through Castle Square and its neighbours) is drawn.
            GeoPoint center = presenter.getCenter();
            assertEquals(52.2477, center.getLatitude(), 1e-4);
            assertFalse(service.mapManager.getTile((byte) 12).isMissing(TileIdentifier.fromPoint((byte) 12, center).code));
            assertTrue(GlesRecorder.calls.stream().anyMatch(c -> c.startsWith("glDrawElements")));
        } finally {
            server.stop();
        }
    }
}

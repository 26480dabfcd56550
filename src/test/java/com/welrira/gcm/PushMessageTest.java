package com.welrira.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welrira.model.storage.TypedBundle;
import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.core.IntentsHandlerActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.StorageCompressor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message as Play services deliver it: the app's messaging service posts its notification,
 * a tap on it opens the message's screen through IntentsHandlerActivity, and the push token is
 * registered with the server when the service starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void messageNotificationOpensItsScreenAndTheTokenIsRegistered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A user who allowed what the app asks for.
        // The token Firebase handed to the app.
        new DefaultRegistry(app).putString(RegistryKeys.FIREBASE_TOKEN, "push-token-1");

        try (StartedApp running = new StartedApp(new File("stubs/server/data"))) {
            ContextService service = running.startService();
            // Sent once the log-in is done, and dropped from the settings once the server took it.
            for (int i = 0; i < 100 && FormatUtils.isNotEmpty(new DefaultRegistry(app).getString(RegistryKeys.FIREBASE_TOKEN)); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(FormatUtils.isEmpty(new DefaultRegistry(app).getString(RegistryKeys.FIREBASE_TOKEN)));

            TypedBundle definition = new TypedBundle();
            definition.put("id", 77L);
            definition.put("title", "Road works");
            definition.put("text", "The A2 is closed near Poznan");
            definition.put("action.type", 4);
            definition.put("popup.message", "Take the S5 instead");
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .setComponent(new ComponentName(app, "com.google.android.gms.gcm.GcmReceiver"))
                    .putExtra("notify.def", StorageCompressor.compress(() -> definition)));
            ShadowLooper.idleMainLooper();
            Intent delivered = nextStartedService(app, "com.google.android.c2dm.intent.RECEIVE");
            assertEquals(app.getPackageName(), delivered.getPackage());

            Robolectric.buildService(GcmService.class, delivered).create().startCommand(0, 1);
            Notification posted = null;
            for (int i = 0; i < 100 && (posted = shadowOf(notifications).getNotification(4)) == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(posted);
            assertEquals("Road works", shadowOf(posted).getContentTitle().toString());

            posted.contentIntent.send();
            ShadowLooper.idleMainLooper();
            Intent forwarded = shadowOf(app).getNextStartedActivity();
            assertEquals(IntentsHandlerActivity.class.getName(), forwarded.getComponent().getClassName());
            assertEquals("forward", nextStartedService(app, app.getPackageName() + ".gcm.NOTIFICATION_HANDLED").getStringExtra("log"));

            IntentsHandlerActivity handler = Robolectric.buildActivity(IntentsHandlerActivity.class, forwarded).setup().get();
            Intent next = null;
            for (int i = 0; i < 100 && (next = shadowOf(handler).getNextStartedActivity()) == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Take the S5 instead", next.getStringExtra("extra.popup.message"));
        }
    }

    private static Intent nextStartedService(Application app, String action) {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (action.equals(started.getAction())) {
                return started;
            }
        }
        throw new AssertionError(action + " not started");
    }
}

package com.welrira;

import android.content.Intent;

import com.welrira.gcm.GcmActionReceiver;
import com.welrira.services.notifications.NotificationTriggerReceiver;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Application's version-code bookkeeping: a changed code tells both upgrade receivers once. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void aChangedVersionCodeNotifiesBothReceiversOnceAndAnUnknownOneNone() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        PersistentRegistry persistent = new PersistentRegistry(app);
        int current = persistent.getInt(PersistentRegistryKeys.ON_APP_CREATED_LAST_VERSION_CODE);

        persistent.putInt(PersistentRegistryKeys.ON_APP_CREATED_LAST_VERSION_CODE, current + 1);
        app.onCreate();
        assertEquals(List.of(GcmActionReceiver.class.getName(), NotificationTriggerReceiver.class.getName()), replacedBroadcasts(app));
        assertEquals(current, persistent.getInt(PersistentRegistryKeys.ON_APP_CREATED_LAST_VERSION_CODE));

        shadowOf(app).clearBroadcastIntents();
        app.onCreate();
        persistent.putInt(PersistentRegistryKeys.ON_APP_CREATED_LAST_VERSION_CODE, -1);
        app.onCreate();
        assertEquals(List.of(), replacedBroadcasts(app));
    }

    private static List<String> replacedBroadcasts(Application app) {
        List<String> receivers = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((app.getPackageName() + ".action.WELRIRA_PACKAGE_REPLACED").equals(intent.getAction())) {
                receivers.add(intent.getComponent().getClassName());
            }
        }
        return receivers;
    }
}

package com.welrira.services.map;

import android.app.Application;
import android.os.Looper;

import com.welrira.events.EventBus;
import com.welrira.jobs.Job;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.RouteData;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.navigation.NavigationEvent;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.services.navigation.RouteRulesTestData;
import com.welrira.utils.RouteUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chosen alternative is restored from disk after a restart, and only then: a declaration
 * committed without a chosen alternative restores nothing, and older route directories go.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteStoreTest {

    private static final EventBus FILES = new EventBus() {
        @Override
        public InputStream openInput(File file) throws java.io.IOException {
            return new FileInputStream(file);
        }

        @Override
        public OutputStream openOutput(File file) throws java.io.IOException {
            return new FileOutputStream(file);
        }
    };

    private static void settle(RouteStore store) throws Exception {
        store.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenAlternativeIsRestoredAfterRestart() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        RouteStore store = new RouteStore(app, FILES, null, ClientEventLogger.getInstance());
        PointDeclaration declaration = RouteRulesTestData.declaration(2, null);

        RouteStore.AlternativesSink first = store.createAlternativesSink(declaration, RouteUpdateType.OTHER);
        first.onRoute(RouteRulesTestData.route((byte) 1, 5));
        first.build();
        settle(store);
        // Committed without a chosen alternative: nothing to restore.
        assertEquals(1, store.getStoredIndex());
        assertNull(store.loadStored());

        RouteStore.AlternativesSink second = store.createAlternativesSink(declaration, RouteUpdateType.OTHER);
        RouteData chosen = RouteRulesTestData.route((byte) 2, 7);
        second.onRoute(RouteRulesTestData.route((byte) 3, 4));
        second.onRoute(chosen);
        NavigationEvent event = second.build();
        settle(store);
        assertEquals(2, event.routes.size());

        store.storeAlternatives(event.holder, chosen.key);
        assertFalse(store.routeFile(1, "decl").exists());

        RouteStore restarted = new RouteStore(app, FILES, null, ClientEventLogger.getInstance());
        Job<RouteDefinition> job = restarted.loadStored();
        assertNotNull(job);
        RouteDefinition restored = job.execute();
        assertEquals(chosen.key, restored.routeData.key);
        assertEquals(2, restored.id);
        assertTrue(restored.getChunks() != null);
    }
}

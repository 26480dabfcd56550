package com.welrira.services.core.logs;

import android.app.Application;

import com.welrira.configuration.BuildServerConfiguration;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientEventLoggerTest {

    private Application app;

    @Before
    public void setUp() {
        // The log tasks run at once on the calling thread; their results arrive on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Every test has a new Application in the same JVM, as the app's constructor would.
        TestLogging.initFor(app);
        new PersistentRegistry(app).putBoolean(PersistentRegistryKeys.SEND_CURRENT_LOGS, true);
    }

    @Test
    public void enabledCategoriesAreStoredAndReadBackInOrder() {
        ClientEventLogger logger = ClientEventLogger.getInstance();
        logger.setCategoriesToSend(new String[]{"SYSTEM", "GPS"});
        logger.log(LogCategory.SYSTEM, "Test", "started %d", 1);
        shadowOf(getMainLooper()).idle();
        logger.log(LogCategory.SEARCH, "Test", "dropped");
        logger.logSystem("Test", "second");
        logger.log(LogCategory.GPS, "Test", "fix");
        logger.sendLogs();
        shadowOf(getMainLooper()).idle();

        logger.setCategoriesToSend(new String[]{"SYSTEM", "GPS", "SEARCH"});
        // Threads left running by earlier tests in this JVM may log too; this test's lines carry
        // its tag.
        String[] lines = java.util.Arrays.stream(logger.getCategoriesToSend().split("\n"))
                .filter(line -> line.contains(" Test ")).toArray(String[]::new);
        assertEquals(3, lines.length);
        assertTrue(lines[0].endsWith(" SYSTEM Test started 1"));
        assertTrue(lines[1].endsWith(" SYSTEM Test second"));
        assertTrue(lines[2].endsWith(" GPS Test fix"));

        // The ids just read are marked sent, so nothing is left to send.
        logger.markIdsSent();
        shadowOf(getMainLooper()).idle();
        assertFalse(logger.getCategoriesToSend().contains(" Test "));
    }

    @Test
    public void noStoredCategoriesStoreNothing() {
        ClientEventLogger logger = ClientEventLogger.getInstance();
        logger.setCategoriesToSend(new String[0]);
        logger.logSystem("Test", "dropped");
        logger.sendLogs();
        shadowOf(getMainLooper()).idle();
        assertFalse(logger.getCategoriesToSend().contains("dropped"));
    }

    @Test
    public void initTwiceWithOneContextThrowsButANewApplicationGetsANewLogger() {
        ClientEventLogger first = ClientEventLogger.getInstance();
        try {
            ClientEventLogger.init(app, new BuildServerConfiguration());
            fail();
        } catch (IllegalStateException expected) {
            assertSame(first, ClientEventLogger.getInstance());
        }
        ClientEventLogger.init(new Application(), new BuildServerConfiguration());
        assertNotSame(first, ClientEventLogger.getInstance());
    }
}

package com.welrira.ui.utils.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.welrira.core.jobs.state.JobStateTracker;
import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.services.remote.RemoteConnectionMonitor;
import com.welrira.services.remote.RemoteSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DialogJobRunnerTest {

    /** A screen that shows job progress while resumed and takes its jobs' outcomes. */
    public static final class Screen extends FragmentActivity implements ResumableActivity, JobListener {
        static final List<String> outcomes = new ArrayList<>();
        boolean resumed;

        @Override protected void onResume() { super.onResume(); resumed = true; }
        @Override protected void onPause() { resumed = false; super.onPause(); }
        @Override public boolean getResumed() { return resumed; }

        @Override public <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) {
            return new JobOutcomeCallback<V, T>() {
                @Override public void onError(T job, JobException e) { outcomes.add("error"); }
                @Override public void onResult(T job, V result) { outcomes.add("result " + result); }
                @Override public void onComplete(T job) { outcomes.add("complete"); }
            };
        }

        @Override public <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) { }
    }

    private DialogJobRunner runner;

    @Before
    public void setUp() {
        Screen.outcomes.clear();
        RemoteConnectionMonitor offline = new RemoteConnectionMonitor() {
            @Override public RemoteSession getConnection() throws ConnectionException { throw new ConnectionException(); }
            @Override public RemoteSession connect() throws ConnectionException { throw new ConnectionException(); }
            @Override public void cancel() { }
            @Override public boolean isCancelled() { return false; }
            @Override public void disconnect() { }
            @Override public void run() { }
        };
        JobStateTracker untracked = new JobStateTracker() {
            @Override public void onJobStarted(Job job) { }
            @Override public void onJobFinished(Job job) { }
        };
        runner = new DialogJobRunner(org.robolectric.RuntimeEnvironment.getApplication(), offline, untracked);
    }

    @After
    public void tearDown() {
        runner.jobExecutor.shutdownNow();
        runner.smsExecutor.shutdownNow();
        runner.netExecutor.shutdownNow();
    }

    private static void runMainUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dialogJobBlocksWithProgressAndResultSurvivesRecreation() throws Exception {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        final Screen screen = controller.get();
        runner.resumeRequest(screen, false);
        final CountDownLatch release = new CountDownLatch(1);
        Job<String> job = new Job<String>() {
            @Override public String execute() {
                try { release.await(); } catch (InterruptedException e) { }
                return "route";
            }
        };

        assertTrue(runner.execute(job, screen, screen));
        // The dialog stays at least until the next clock tick (the minimum display time is 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        DialogFragment progress = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("progress_dialog");
        assertNotNull(progress);
        assertTrue(progress.getDialog().isShowing());

        // The screen is recreated (rotation) while the job runs; the new one takes the result.
        runner.removeRequester(screen);
        ActivityController<Screen> recreated = controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        release.countDown();
        runMainUntil(() -> runner.registry.pendingResults.containsKey(Screen.class));
        assertTrue(Screen.outcomes.isEmpty());
        runner.resumeRequest(recreated.get(), false);

        assertEquals("[result route]", Screen.outcomes.toString());
    }

    @Test
    public void progressDialogClosesWhenItsJobFinishes() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        final List<String> outcomes = new ArrayList<>();
        final CountDownLatch release = new CountDownLatch(1);
        Job<String> job = new Job<String>() {
            @Override public String execute() {
                try { release.await(); } catch (InterruptedException e) { }
                return "done";
            }
        };

        runner.execute(new JobCallbackAdapter<String, Job<String>>() {
            @Override public void onResult(Job<String> j, String result) { outcomes.add(result); }
        }, job, screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        DialogFragment shown = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("progress_dialog");
        assertTrue(shown.getDialog().isShowing());
        release.countDown();
        runMainUntil(() -> !outcomes.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[done]", outcomes.toString());
        DialogFragment progress = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("progress_dialog");
        assertTrue(progress == null || progress.getDialog() == null || !progress.getDialog().isShowing());
    }

    @Test
    public void progressShownForAMinimumTimeClosesAfterTheScreenTurns() throws Exception {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        final List<String> outcomes = new ArrayList<>();
        final CountDownLatch release = new CountDownLatch(1);
        Job<String> job = new Job<String>() {
            @Override public String execute() {
                try { release.await(); } catch (InterruptedException e) { }
                return "route";
            }
        };

        // As for a route, the progress stays at least 2 s; the job ends early and the screen
        // turns within that time.
        runner.executeWithDialog(new JobCallbackAdapter<String, Job<String>>() {
            @Override public void onResult(Job<String> j, String result) { outcomes.add(result); }
        }, job, null, "loading", controller.get(), 2000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        release.countDown();
        runMainUntil(() -> !outcomes.isEmpty());
        Screen turned = controller.recreate().get();
        // The clock jumps past the minimum time, as on a device, rather than stepping to it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment progress = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("progress_dialog");
        assertTrue(progress == null || progress.getDialog() == null || !progress.getDialog().isShowing());
    }
}

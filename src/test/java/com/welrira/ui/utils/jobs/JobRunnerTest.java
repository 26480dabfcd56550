package com.welrira.ui.utils.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welrira.core.jobs.state.JobStateTracker;
import com.welrira.exceptions.ConnectionException;
import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.Job;
import com.welrira.jobs.RequestJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.BaseResponse;
import com.welrira.services.WorkIndicator;
import com.welrira.services.remote.RemoteConnectionMonitor;
import com.welrira.services.remote.RemoteSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobRunnerTest {

    /** Connection stand-in: hands out the given session, or fails to connect when it is null. */
    static final class FakeConnection implements RemoteConnectionMonitor {
        RemoteSession session;
        volatile boolean cancelled;

        @Override public RemoteSession getConnection() throws ConnectionException {
            if (session == null) throw new ConnectionException();
            return session;
        }
        @Override public RemoteSession connect() throws ConnectionException { return getConnection(); }
        @Override public void cancel() { cancelled = true; }
        @Override public boolean isCancelled() { return cancelled; }
        @Override public void disconnect() { }
        @Override public void run() { }
    }

    /** Records each outcome and the thread it came on. */
    static final class Recorder<V, T extends Job<V>> implements JobOutcomeCallback<V, T> {
        final List<String> events = new ArrayList<>();
        Object value;
        JobException error;
        Thread thread;

        @Override public void onError(T job, JobException e) { error = e; record("error"); }
        @Override public void onResult(T job, V result) { value = result; record("result"); }
        @Override public void onComplete(T job) { record("complete"); }

        private void record(String event) {
            events.add(event);
            thread = Thread.currentThread();
        }
    }

    /** A screen: its outcomes are kept under its class while no instance is active. */
    static final class Screen implements JobListener {
        final Recorder recorder = new Recorder();
        final List<Job<?>> started = new ArrayList<>();

        @Override public <V, T extends Job<V>> JobOutcomeCallback<V, T> getCallback(T job) { return recorder; }
        @Override public <V, T extends Job<V>> void onJobStarted(String message, boolean blocking, T job) { started.add(job); }
    }

    private final FakeConnection connection = new FakeConnection();
    private final List<String> tracked = new ArrayList<>();
    private JobRunner runner;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        JobStateTracker tracker = new JobStateTracker() {
            @Override public synchronized void onJobStarted(Job job) { tracked.add("started"); }
            @Override public synchronized void onJobFinished(Job job) { tracked.add("finished"); }
        };
        runner = new JobRunner(context, connection, tracker) {
            @Override public <V, T extends Job<V>> boolean executeWithDialog(JobOutcomeCallback<V, T> l, T job, WorkIndicator w, String m, ResumableActivity a, long t) { return false; }
            @Override public <V, T extends Job<V>> boolean executeWithDialog(T job, JobListener r, ResumableActivity a, String m) { return false; }
            @Override protected void notifyJobFinished(Context c, long id) { }
            @Override public void notifyJobFinishedIfUnregistered(Context c, long id) { }
        };
    }

    @After
    public void tearDown() {
        runner.jobExecutor.shutdownNow();
        runner.smsExecutor.shutdownNow();
        runner.netExecutor.shutdownNow();
    }

    /** Runs the main looper until the recorder has an outcome (the waiter thread posts it). */
    private static void awaitOutcome(Recorder<?, ?> recorder) throws InterruptedException {
        for (int i = 0; i < 500 && recorder.events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void localJobResultReachesCallbackOnMainThread() throws Exception {
        final Thread[] worker = new Thread[1];
        Job<String> job = new Job<String>() {
            @Override public String execute() {
                worker[0] = Thread.currentThread();
                return "done";
            }
        };
        Recorder<String, Job<String>> recorder = new Recorder<>();

        assertTrue(runner.execute(recorder, job));
        awaitOutcome(recorder);

        assertEquals("[result]", recorder.events.toString());
        assertEquals("done", recorder.value);
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
        assertTrue(worker[0].getName().contains("JobExec"));
        assertEquals("[started, finished]", tracked.toString());
    }

    @Test
    public void failuresReachCallbackAsErrors() throws Exception {
        final JobException failure = new JobException(R.string.please_wait);
        Job<String> failing = new Job<String>() {
            @Override public String execute() throws JobException { throw failure; }
        };
        Recorder<String, Job<String>> recorder = new Recorder<>();
        runner.execute(recorder, failing);
        awaitOutcome(recorder);
        assertEquals("[error]", recorder.events.toString());
        assertSame(failure, recorder.error);

        // An unchecked exception from the job becomes the generic internal error.
        Job<String> crashing = new Job<String>() {
            @Override public String execute() { throw new IllegalStateException(); }
        };
        Recorder<String, Job<String>> crashRecorder = new Recorder<>();
        runner.execute(crashRecorder, crashing);
        awaitOutcome(crashRecorder);
        assertEquals("[error]", crashRecorder.events.toString());
        assertEquals(R.string.internal_error, crashRecorder.error.getMessageId());
    }

    /** A reply type for the send-and-cast of RequestJob. */
    static final class Reply extends BaseResponse {
        Reply() { super(0x20001); }
    }

    /** A session whose send hands back the given reply or throws the given server error. */
    private RemoteSession session(final BaseResponse reply, final RemoteServiceException error, final Thread[] sender) {
        return (RemoteSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RemoteSession.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("send")) return null;
                    sender[0] = Thread.currentThread();
                    if (error != null) throw error;
                    return reply;
                });
    }

    @Test
    public void requestJobExchangesOnNetThreadAndReportsFailures() throws Exception {
        Thread[] sender = new Thread[1];
        Reply reply = new Reply();
        connection.session = session(reply, null, sender);
        Recorder<Reply, RequestJob<Reply>> recorder = new Recorder<>();
        runner.execute(recorder, new RequestJob<>(new BaseResponse(0x10001), Reply.class));
        awaitOutcome(recorder);
        assertEquals("[result]", recorder.events.toString());
        assertSame(reply, recorder.value);
        assertTrue(sender[0].getName().contains("NetExec"));

        // An error reply from the server reaches the callback as that exception.
        RemoteServiceException refused = new RemoteServiceException(R.string.internal_error);
        connection.session = session(null, refused, sender);
        Recorder<Reply, RequestJob<Reply>> refusedRecorder = new Recorder<>();
        runner.execute(refusedRecorder, new RequestJob<>(new BaseResponse(0x10001), Reply.class));
        awaitOutcome(refusedRecorder);
        assertEquals("[error]", refusedRecorder.events.toString());
        assertSame(refused, refusedRecorder.error);

        // With no server the job ends in a connection error, not in a result.
        connection.session = null;
        Recorder<Reply, RequestJob<Reply>> failed = new Recorder<>();
        runner.execute(failed, new RequestJob<>(new BaseResponse(0x10001), Reply.class));
        awaitOutcome(failed);
        assertEquals("[error]", failed.events.toString());
        assertTrue(failed.error instanceof ConnectionException);
    }

    @Test
    public void outcomeIsKeptForRecreatedRequesterOfSameClass() throws Exception {
        Screen first = new Screen();
        runner.resumeRequest(first, false);
        Job<String> job = new Job<String>() {
            @Override public String execute() { return "kept"; }
        };
        assertTrue(runner.execute(job, first));
        assertEquals(1, first.started.size());
        // The screen goes away before the job ends: the outcome waits under its class.
        runner.removeRequester(first);
        for (int i = 0; i < 500 && !runner.registry.pendingResults.containsKey(Screen.class); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(first.recorder.events.isEmpty());

        Screen recreated = new Screen();
        assertEquals(false, runner.resumeRequest(recreated, false));
        assertEquals("[result]", recreated.recorder.events.toString());
        assertEquals("kept", recreated.recorder.value);
        assertNull(runner.registry.pendingResults.get(Screen.class));
    }
}

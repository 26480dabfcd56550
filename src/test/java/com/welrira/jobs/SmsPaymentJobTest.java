package com.welrira.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import com.welrira.exceptions.SmsJobException;
import com.welrira.legacy.R;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.services.sms.SmsResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The premium-SMS payment of a service package: BatchSmsJob sends the package's
 * messages one at a time and waits for each one's send result, as SmsResultReceiver passes it on.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsPaymentJobTest {

    private final Context context = RuntimeEnvironment.application;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private static ServicePackage smsPackage(String... numberAndText) {
        TypedBundle[] sms = new TypedBundle[numberAndText.length / 2];
        for (int i = 0; i < sms.length; i++) {
            sms[i] = new TypedBundle();
            sms[i].put("number", numberAndText[2 * i]);
            sms[i].put("text", numberAndText[2 * i + 1]);
        }
        TypedBundle bundle = new TypedBundle();
        bundle.put("id", "pkg.sms");
        bundle.put("sms.messages", sms);
        return new ServicePackage(bundle);
    }

    /** Waits until the job has sent its n-th message (1-based), then answers it like the system. */
    private void answer(BatchSmsJob job, int n, String expectedNumber, int resultCode) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        for (int i = 0; i < 500; i++) {
            ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
            if (sent != null && sent.getDestinationAddress().equals(expectedNumber) && job.messageId != -1L) {
                sms.clearLastSentTextMessageParams();
                Intent result = new Intent(SmsResultReceiver.createLocalFilter(context).getAction(0))
                        .putExtra("message.id", job.messageId).putExtra("message.result", resultCode);
                LocalBroadcastManager.getInstance(context).sendBroadcastSync(result);
                return;
            }
            Thread.sleep(10);
        }
        fail("message " + n + " to " + expectedNumber + " was not sent");
    }

    @Test
    public void messagesAreSentInOrderAndEachWaitsForItsResult() throws Exception {
        final BatchSmsJob job = new BatchSmsJob(context, smsPackage("7055", "PAY A", "7355", "PAY B"));
        Future<Object> run = worker.submit(job::execute);
        answer(job, 1, "7055", -1);
        answer(job, 2, "7355", Integer.MIN_VALUE);
        assertEquals(Arrays.asList(AbstractSmsJob.SmsJobResultType.OK, AbstractSmsJob.SmsJobResultType.UNKNOWN_STATE),
                (List<?>) run.get());
    }

    @Test
    public void refusedSendEndsUnpaidWithItsMessage() throws Exception {
        final BatchSmsJob job = new BatchSmsJob(context, smsPackage("7055", "PAY A", "7355", "PAY B"));
        Future<Object> run = worker.submit(job::execute);
        answer(job, 1, "7055", 5);
        try {
            run.get();
            fail("a forbidden premium SMS must not count as paid");
        } catch (java.util.concurrent.ExecutionException e) {
            assertEquals(R.string.sms_forbidden, ((SmsJobException) e.getCause()).getMessageId());
        }
        // The second message of the package is never sent after a failure.
        Thread.sleep(100);
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void resultOfAnotherMessageIsIgnoredAndCancelReportsTimeout() throws Exception {
        final BatchSmsJob job = new BatchSmsJob(context, smsPackage("7055", "PAY A"));
        Future<Object> run = worker.submit(job::execute);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        for (int i = 0; i < 500 && (sms.getLastSentTextMessageParams() == null || job.messageId == -1L); i++) {
            Thread.sleep(10);
        }
        Intent other = new Intent(SmsResultReceiver.createLocalFilter(context).getAction(0))
                .putExtra("message.id", job.messageId + 1).putExtra("message.result", -1);
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(other);
        job.cancel();
        try {
            run.get();
            fail("no result for this message: must not succeed");
        } catch (java.util.concurrent.ExecutionException e) {
            assertEquals(R.string.sms_timeout, ((SmsJobException) e.getCause()).getMessageId());
        }
    }
}

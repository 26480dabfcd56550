/*
 * Interprets each intent GcmService passes in, records notes and flags in a shared
 * GcmMessageBuilder, and reports back to the server. Most branches end in sendAck, which turns
 * that builder state plus the login and client config into a DeviceRegistrationRequest and calls
 * Callback.stop once the job finishes either way. The navi-message branch skips the ack and stops
 * directly. handleIntent relies on Callback.getContextService already returning a service, because
 * both the ack and the message badge go through it.
 */
package com.welrira.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welrira.exceptions.JobException;
import com.welrira.jobs.Job;
import com.welrira.jobs.ListMessagesJob;
import com.welrira.jobs.RequestWrapperJob;
import com.welrira.legacy.R;
import com.welrira.model.storage.JsonStreamReader;
import com.welrira.net.protocol.messages.NotifyResponse;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.NaviMessage;
import com.welrira.net.protocol.objects.NotifyDefinition;
import com.welrira.net.protocol.request.DeviceRegistrationRequest;
import com.welrira.services.notifications.NaviNotificationCompat;
import com.welrira.services.notifications2.NotificationBadge;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.IntentsHandlerActivity;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.utils.StorageCompressor;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;

class GcmMessageHandler
{
  static final String LOG_TAG = "a";
  /**
   * Accumulates notes and flags across handleIntent calls; the same instance is given to the
   * notification poster and read by every ack.
   */
  final GcmMessageBuilder state = new GcmMessageBuilder();
  private final Callback callback;
  final GcmNotificationPoster notificationProcessor;
  private final Service service;
  
  GcmMessageHandler(Service service, Callback callback)
  {
    this.callback = callback;
    this.notificationProcessor = new GcmNotificationPoster(service, this.state, callback);
    this.service = service;
  }
  
  final void handleIntent(Intent intent)
  {
    String action = intent.getAction();
    if (action == null)
    {
      // An intent with no action is still acknowledged, carrying this note to the server, so the
      // service still stops.
      this.state.addNote("UnknownAction");
      sendAck();
      return;
    }
    if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
    {
      if (intent.hasExtra("key.navi.message"))
      {
        // The extra is decompressed before parsing; when parsing yields null nothing is stored or
        // shown, but notifyDone below still ends the service.
        NaviMessage message = NaviMessage.fromHolder(StorageCompressor.fromCompressed(intent.getStringExtra("key.navi.message")));
        if (message != null)
        {
          NotificationBadge badge = this.callback.getContextService().session.settings.serverMessages;
          badge.addMessages(Collections.singletonList(message));
          Long messageId = message.messageId;
          // parseBoolean treats a missing extra as false, so only the string "true", in any case,
          // shows a notification.
          if (Boolean.parseBoolean(intent.getStringExtra("key.show.notification")))
          {
            NotificationCompat.Builder builder = NaviNotificationCompat.createBuilder(this.service, NaviNotificationCompat.NaviNotificationChannel.ONLINE_NOTIFICATION_CHANNEL);
            builder.setContentTitle(this.service.getString(R.string.new_navi_message));
            builder.setTicker(this.service.getString(R.string.new_navi_message));
            builder.setContentText(this.service.getString(R.string.click_to_read));
            builder.setSmallIcon(R.drawable.notify);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.service.getResources(), R.drawable.icon));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              builder.setColor(this.service.getResources().getColor(R.color.navi_accented));
            }
            Intent showIntent = new Intent(this.service, IntentsHandlerActivity.class)
              .setAction("action.show.navi.message").putExtra("extra.message.id", messageId);
            showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_CANCEL_CURRENT replaces an earlier pending intent for the same request, so a
            // tap carries the newest message id.
            builder.setContentIntent(PendingIntent.getActivity(this.service, 0, showIntent, PendingIntent.FLAG_CANCEL_CURRENT));
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager)this.service.getSystemService("notification");
            if (notificationManager != null)
            {
              // Notification id 5 is reused, so each new message replaces the previous one instead
              // of stacking.
              notificationManager.cancel(5);
              notificationManager.notify(5, notification);
            }
            // Only messages that were actually shown get recorded under NOTIFIED_MESSAGE_ID.
            new DefaultRegistry(this.service).putLong(RegistryKeys.NOTIFIED_MESSAGE_ID, messageId.longValue());
          }
        }
        // This branch sends no ack and stops the service directly.
        notifyDone();
        return;
      }
      if (intent.hasExtra("notify.def"))
      {
        NotifyDefinition definition = NotifyDefinition.parse(StorageCompressor.fromCompressed(intent.getStringExtra("notify.def")));
        if (definition != null) {
          this.notificationProcessor.showNotification(definition);
        }
        sendAck();
        return;
      }
      if (intent.hasExtra("notify.json"))
      {
        String json = intent.getStringExtra("notify.json");
        JsonStreamReader reader = new JsonStreamReader(new StringReader(json));
        try
        {
          NotifyDefinition definition = NotifyDefinition.parse(reader.read());
          if (definition != null) {
            this.notificationProcessor.showNotification(definition);
          }
        }
        catch (IOException e)
        {
          // The note is added before the finally block runs, so the ack sent there carries the
          // parsing failure together with the raw JSON.
          this.state.addNote("Notification parsing failed " + json);
          return;
        }
        finally
        {
          // Runs after success, after a parsing failure and on the early return alike, so each
          // notify.json intent is acknowledged.
          sendAck();
        }
        return;
      }
      String collapseKey = intent.getStringExtra("collapse_key");
      if ("new_notify".equals(collapseKey))
      {
        // The ack waits for ListMessagesJob, so the service stays alive until its listener calls
        // sendAck on either outcome.
        this.callback.getContextService().jobRunner.execute(new NoOpJobListener()
        {
          @Override
          public final void onResult(Job job, Object result)
          {
            NotifyDefinition definition = ((NotifyResponse)result).getDefinition();
            if (definition != null) {
              GcmMessageHandler.this.notificationProcessor.showNotification(definition);
            }
            GcmMessageHandler.this.sendAck();
          }
          
          @Override
          public final void onError(Job job, JobException e)
          {
            GcmMessageHandler.this.state.addNote("Notification failed");
            GcmMessageHandler.this.sendAck();
          }
        }, new ListMessagesJob());
        return;
      }
      "ping".equals(collapseKey);
      // Any other collapse key, ping included, only sends an ack.
      sendAck();
      return;
    }
    // An action matching neither this package-specific name nor RECEIVE is neither acknowledged
    // nor stopped here.
    if ((this.service.getPackageName() + ".gcm.NOTIFICATION_HANDLED").equals(action))
    {
      // The log extra selects the reported outcome: "cancelled" sets alert, "forward" sets sticky,
      // any other value clears both, and a missing extra.id gives -1.
      String log = intent.getStringExtra("log");
      boolean forwarded = "forward".equals(log);
      boolean cancelled = "cancelled".equals(log);
      long notificationId = intent.getLongExtra("extra.id", -1L);
      this.state.alert = cancelled;
      this.state.sticky = forwarded;
      this.state.notificationId = notificationId;
      sendAck();
    }
  }
  
  final void sendAck()
  {
    // The login and client config are read at the moment of acking and combined with all builder
    // state accumulated so far.
    String id = this.callback.getContextService().credentialStore.login;
    ClientConfig clientConfig = this.callback.getContextService().getClientConfig();
    DeviceRegistrationRequest request = this.state.toRequest(id, clientConfig);
    this.callback.getContextService().jobRunner.execute(new NoOpJobListener()
    {
      @Override
      public final void onError(Job job, JobException e)
      {
        // Both outcomes stop the service, so a failed ack cannot keep it running.
        GcmMessageHandler.this.notifyDone();
      }
      
      @Override
      public final void onResult(Job job, Object result)
      {
        GcmMessageHandler.this.notifyDone();
      }
    }, new RequestWrapperJob(request));
  }
  
  private void notifyDone()
  {
    this.callback.stop();
  }
  
  public interface Callback
    extends ContextProvider
  {
    void stop();
  }
}

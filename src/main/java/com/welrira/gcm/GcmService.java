/*
 * Android service that receives GCM intents, makes sure a ContextService is available, and hands
 * each intent to GcmMessageHandler, which later calls stop through the Callback interface. Intents
 * that arrive before the context service is ready wait in pendingIntents and are replayed in order
 * by onServiceReady. Every started intent is also kept until onDestroy so GcmReceiver can release
 * the wake lock it holds for it.
 */
package com.welrira.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmReceiver;
import java.util.ArrayList;
import java.util.List;
import com.welrira.legacy.R;
import com.welrira.logging.DebugLog;
import com.welrira.services.context.ContextService;
import com.welrira.services.context.ContextServiceBase;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.notifications.NaviNotificationCompat;

public class GcmService
  extends Service
  implements GcmMessageHandler.Callback
{
  /**
   * Set before any intent is handled, either in onServiceReady or from an already available
   * service, because the handler reads it through getContextService.
   */
  ContextService contextService;
  private Intent lastIntent;
  private final List<Intent> pendingIntents = new ArrayList<>();
  private final List<Intent> startedIntents = new ArrayList<>();
  private ContextServiceBase contextProvider;
  private final String tag = getClass().getSimpleName();
  GcmMessageHandler handler = new GcmMessageHandler(this, this);
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    this.contextProvider = new ContextServiceBase()
    {
      @Override
      public final void onServiceReady(CoreServiceContext serviceContext)
      {
        ContextService service = (ContextService)serviceContext;
        GcmService.this.contextService = service;
        // Copies and clears the queue before handling, so the loop walks a snapshot and the live
        // list is already empty for any later start.
        List<Intent> pending = new ArrayList<>(GcmService.this.pendingIntents);
        GcmService.this.pendingIntents.clear();
        for (Intent pendingIntent : pending) {
          GcmService.this.handler.handleIntent(pendingIntent);
        }
      }
    };
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Runs first, even for a null intent, putting the service in the foreground on Android O and
    // later with a minimum-priority notification, id 3, on the silent channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      NotificationCompat.Builder builder = NaviNotificationCompat.createBuilder(this, NaviNotificationCompat.NaviNotificationChannel.SILENT_CHANNEL);
      builder.setContentTitle(getString(R.string.name)).setContentText("").setSmallIcon(R.drawable.notify).setOngoing(false).setPriority(NotificationCompat.PRIORITY_MIN);
      builder.setColor(getResources().getColor(R.color.navi_accented));
      startForeground(3, builder.build());
    }
    // A null intent is neither handled nor recorded for completion.
    if (intent == null) {
      return super.onStartCommand(null, flags, startId);
    }
    DebugLog.trace();
    // Kept as the latest intent; intents arriving before binding are queued for onServiceReady.
    this.lastIntent = intent;
    this.startedIntents.add(intent);
    ContextService service = (ContextService)this.contextProvider.getService();
    if (service == null)
    {
      // Queued rather than handled because the handler needs the context service; onServiceReady
      // drains this queue once the service is ready.
      this.pendingIntents.add(intent);
      this.contextProvider.bind(this);
    }
    else
    {
      this.contextService = service;
      this.handler.handleIntent(intent);
    }
    return super.onStartCommand(intent, flags, startId);
  }
  
  @Override
  public void onDestroy()
  {
    this.contextProvider.unbind(this);
    // Each started intent is handed back to GcmReceiver when the service ends.
    for (Intent startedIntent : this.startedIntents) {
      GcmReceiver.completeWakefulIntent(startedIntent);
    }
    this.startedIntents.clear();
    super.onDestroy();
  }
  
  @Override
  public final ContextService getContextService()
  {
    return this.contextService;
  }
  
  @Override
  public final void stop()
  {
    // stopSelf leads to onDestroy, which unbinds and completes every started intent.
    stopSelf();
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }
}

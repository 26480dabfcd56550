/*
 * Wraps telephony and connectivity state. It registers itself for service-state changes, decides
 * roaming by comparing SIM and network country codes, and broadcasts that result locally whenever
 * the phone is in service. isConnected counts the device as usable when Wi-Fi is up or it is not
 * roaming. Static helpers read system settings, report screen and emulator state, and open the
 * roaming or data-usage settings screens, with version branches and fallbacks when an activity or
 * API is not available.
 */
package com.welrira.services.core;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.logging.DebugLog;
import com.welrira.resources.ResourceIds;
import com.welrira.utils.FormatUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.inject.Inject;

public class NetworkStateMonitor extends PhoneStateListener {
   private static final String TAG = "w";
   public final Context context;
   public SimIdentifiers roamingListener;
   TelephonyManager telephonyManager;

   @Inject
   public NetworkStateMonitor(Context context) {
      this.context = context;
      this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // Because it registers in the constructor, onServiceStateChanged can fire as soon as the
      // object exists.
      this.telephonyManager.listen(this, LISTEN_SERVICE_STATE);
   }

   /**
    * Never reports roaming without a TelephonyManager, on a CDMA phone, or when either
    * country code is blank. Otherwise roaming means the SIM and network countries differ, ignoring
    * case.
    */
   private boolean isRoaming() {
      if(telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
         String simCountry = telephonyManager.getSimCountryIso();
         String networkCountry = telephonyManager.getNetworkCountryIso();
         if(FormatUtils.isNotBlank(simCountry) && FormatUtils.isNotBlank(networkCountry)) {
            return !simCountry.equalsIgnoreCase(networkCountry);
         }
      }

      return false;
   }

   public final boolean isWifiConnected() {
      ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // A missing ConnectivityManager or missing Wi-Fi network info both count as not connected.
      NetworkInfo wifi = connectivityManager != null? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI): null;
      return wifi != null && wifi.isConnected();
   }

   public static boolean isEmulator() {
      // Detection relies only on a substring of the device model string.
      return Build.MODEL.contains("Android SDK built for x86");
   }

   public final boolean isConnected() {
      // Example: roaming abroad on Wi-Fi gives true, roaming without Wi-Fi gives false, and at
      // home the result is true whatever the Wi-Fi state.
      return isWifiConnected() || !isRoaming();
   }

   public static Boolean getDataRoaming(Context context) {
      try {
         // On API 21 exactly, the result is null without reading the setting. Elsewhere a nonzero
         // data_roaming value gives true, and a missing setting gives null, so callers must handle
         // three outcomes.
         return (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP? null: Boolean.valueOf(Settings.Secure.getInt(context.getContentResolver(), "data_roaming") != 0));
      } catch (Settings.SettingNotFoundException e) {
         ThrowableExtension.printStackTrace(e);
         return null;
      }
   }

   final boolean isAlwaysFinishActivities() {
      try {
         // Before API 17 the flag is read from Settings.System and from then on from
         // Settings.Global; a missing setting counts as off.
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(this.context.getContentResolver(), "always_finish_activities") != 0;
         } else {
            return Settings.Global.getInt(this.context.getContentResolver(), "always_finish_activities") != 0;
         }
      } catch (Settings.SettingNotFoundException e) {
         ThrowableExtension.printStackTrace(e);
         return false;
      }
   }

   public static boolean isScreenOn(Context context) {
      boolean on;
      // From API 20 only Display.STATE_ON counts as on, so doze and suspend states count as off;
      // older versions ask PowerManager.isScreenOn.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
         int state = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getState();
         DebugLog.isEnabled();

         on = state == Display.STATE_ON;
      } else {
         on = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
      }

      return on;
   }

   private static void openPhoneSettings(Context context) {
      try {
         // This is the last step of the roaming fallback; both catches show the same error toast.
         Intent intent = new Intent("android.intent.action.MAIN").setClassName("com.android.phone", "com.android.phone.Settings");
         context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         Toast.makeText(context, ResourceIds.StringResources.error_opening_settings, Toast.LENGTH_LONG).show();
      } catch (SecurityException e) {
         Toast.makeText(context, ResourceIds.StringResources.error_opening_settings, Toast.LENGTH_LONG).show();
      }
   }

   private static void openMobileNetworkSettings(Context context) {
      try {
         // Any failure to start this screen, whether missing or not permitted, falls back to the
         // general phone settings.
         Intent intent = new Intent("android.intent.action.MAIN").setClassName("com.android.phone", "com.android.phone.MobileNetworkSettings");
         context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         openPhoneSettings(context);
      } catch (SecurityException e) {
         openPhoneSettings(context);
      }
   }

   /**
    * Fallback chain: the first activity resolving DATA_ROAMING_SETTINGS, in its own package.
    * Then mobile network settings, then phone settings, then an error toast.
    */
   public static void openRoamingSettings(Context context) {
      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction("android.settings.DATA_ROAMING_SETTINGS");
      List resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
      if(resolveInfoList.size() > 0) {
         // The intent is pinned to the first activity returned by queryIntentActivities.
         intent.setComponent(new ComponentName(((ResolveInfo)resolveInfoList.get(0)).activityInfo.packageName, ((ResolveInfo)resolveInfoList.get(0)).activityInfo.name));

         try {
            context.startActivity(intent);
         } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException falls back here; a SecurityException from
            // startActivity propagates to the caller.
            openMobileNetworkSettings(context);
         }
      } else {
         openMobileNetworkSettings(context);
      }

   }

   public static void openDataUsageSettings(Context context) {
      // Before API 14 the sync settings screen opens instead, with no fallback if it cannot start.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         Intent intent = new Intent("android.settings.SYNC_SETTINGS");
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);
      } else {
         try {
            TelephonyManager phoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // The data-usage screen needs a NetworkTemplate extra for the subscriber ID. Because
            // NetworkTemplate is not public API, its factory is reached through reflection.
            Class templateClass = Class.forName("android.net.NetworkTemplate");
            Method buildMethod = templateClass.getDeclaredMethod("buildTemplateMobileAll", new Class[] {String.class});
            buildMethod.setAccessible(true);
            Object template = buildMethod.invoke(phoneManager, new Object[] {phoneManager.getSubscriberId()});
            buildMethod.setAccessible(false);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("android.net.NETWORK_TEMPLATE", (Parcelable)template);
            context.startActivity(intent);
         } catch (ClassNotFoundException e) {
            ;
         } catch (NoSuchMethodException e) {
            ;
         } catch (IllegalArgumentException e) {
            ;
         } catch (IllegalAccessException e) {
            ;
         } catch (InvocationTargetException e) {
            ;
         }

      }
   }

   @Override
   public void onServiceStateChanged(ServiceState serviceState) {
      super.onServiceStateChanged(serviceState);
      // Only the in-service state triggers a broadcast; the "isRoam" extra carries the current
      // isRoaming result to local receivers.
      if(serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
         LocalBroadcastManager.getInstance(this.context).sendBroadcast((new Intent("com.welrira.actions.ROAMING_ACTION")).putExtra("isRoam", this.isRoaming()));
      }

   }
}

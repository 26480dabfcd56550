package com.welrira.services.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welrira.Flavor;
import com.welrira.RegistrationMode;
import com.welrira.net.protocol.objects.ClientConfig;
import com.welrira.net.protocol.objects.DeviceInfo;
import com.welrira.services.core.config.LogFormatter;
import com.welrira.services.core.app.ServiceListener;
import com.welrira.services.gps.sensors.SensorInfo;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.utils.AccountUtils;
import com.welrira.utils.GeoUtils;

import java.util.List;

/**
 * Assembles and caches the ClientConfig sent with log-in requests: app version, brand channel,
 * locale, voice format and quality, build data, account hashes, display, memory and device
 * identifiers, app variant and optional subscriber serials. buildInfo builds under the instance
 * lock and rebuilds only when nothing is cached or the stored APP_VARIANT differs from the cached
 * variant. AbstractRequestHandler writes that key from server responses, so a changed variant
 * takes effect on the next request. getInfo always calls buildInfo with true.
 */
public final class ClientInfoProvider implements CoreConfig {

    private final SensorInfo sensorInfo;

    private final LocaleHelper idProvider;

    private final LogFormatter displayProvider;

    private final Context context;

    private final ServiceListener appInfoSource;

    private final SessionService coreService;

    private final PersistentRegistry settings;

    private final NetworkStateMonitor routeSource;

    /**
     * Guarded by this instance's lock and replaced only inside buildInfo.
     */
    private ClientConfig cachedInfo;

    public ClientInfoProvider(PersistentRegistry persistentRegistry,
            ServiceListener sources, SessionService coreService, LocaleHelper idProvider,
            LogFormatter appInfo, Context context, SensorInfo sensors,
            NetworkStateMonitor mediaMountListener) {
        this.settings = persistentRegistry;
        this.appInfoSource = sources;
        this.coreService = coreService;
        this.idProvider = idProvider;
        this.displayProvider = appInfo;
        this.context = context;
        this.sensorInfo = sensors;
        this.routeSource = mediaMountListener;
    }

    @Override
    public final ClientConfig buildInfo(boolean bustCache) {
        // The variant is read before the lock is taken and serves both as the cache check and as
        // the value stored in the new config.
        String appVariant = settings.getString(PersistentRegistryKeys.APP_VARIANT, null);
        synchronized (this) {
            // rebuild when nothing is cached yet or the app variant has changed
            if (cachedInfo == null || !GeoUtils.equalsSafe(cachedInfo.variant, appVariant)) {

                // All values below are captured only when a rebuild happens, so memory figures,
                // screen size and serials keep their first values until the variant changes.
                String version = appInfoSource.getPackageInfo().versionName;
                String appId = displayProvider.getBrandsChannel();
                String locale = idProvider.getSupportedLocale().toString();
                String voiceFormat = coreService.settings.voiceData.format.name();
                String voiceQuality = coreService.settings.voiceData.quality.name();
                String buildId = displayProvider.getBuildVersion();
                Boolean betaTester = displayProvider.isDebugBuild();
                String[] accountHashes = null;

                // Account name hashes are collected only when RegistrationMode.EMAIL.isStandard is
                // set; otherwise the config carries null.
                if (RegistrationMode.EMAIL.isStandard) {
                    accountHashes = AccountUtils.getGoogleAccountNameHashes(context);
                }

                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                // Screen width and height come from the default display through the window
                // manager.
                wm.getDefaultDisplay().getMetrics(metrics);

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = null;
                try {
                    // When the call is refused, the device id stays null and the config is still
                    // built.
                    deviceId = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    // Android 10 and later refuse the device identifier to apps.
                }

                DeviceInfo deviceInfo = new DeviceInfo(
                        metrics.widthPixels,
                        metrics.heightPixels,
                        Runtime.getRuntime().freeMemory(),
                        Runtime.getRuntime().totalMemory(),
                        deviceId,
                        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                        android.os.Build.MANUFACTURER,
                        android.os.Build.MODEL,
                        CoreServiceContext.PLATFORM_INFO,
                        Build.FINGERPRINT,
                        sensorInfo.describe(null));

                // Serials are added only when bustCache is true and one of the four flavors has
                // isGetne set; an empty list gives null, not an empty array.
                String[] imsi = null;
                if (bustCache && (Flavor.TMOBILE_NAVI.isGetne
                        || Flavor.PLAY.isGetne || Flavor.ORANGE.isGetne
                        || Flavor.PLUS.isGetne)) {
                    List<String> roamingList = routeSource.roamingListener.getSerials();
                    if (!roamingList.isEmpty()) {
                        imsi = roamingList.toArray(new String[roamingList.size()]);
                    }
                }

                // The new config replaces the cache and is returned to every later caller until
                // the next rebuild.
                cachedInfo = new ClientConfig(version, appId, locale, voiceFormat, voiceQuality, buildId,
                        betaTester, accountHashes, deviceInfo, appVariant, imsi);
            }
            return cachedInfo;
        }
    }

    @Override
    public final ClientConfig getInfo() {
        // Always passes true, so serials are collected whenever the flavor allows and a rebuild
        // takes place.
        return buildInfo(true);
    }

}

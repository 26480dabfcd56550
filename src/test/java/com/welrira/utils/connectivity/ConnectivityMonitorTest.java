package com.welrira.utils.connectivity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrira.net.protocol.objects.ClientConnectionType;
import com.welrira.services.core.logs.TestLogging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void initLogger() {
        // The receiver logs its broadcasts; the Application sets the logger up like this.
        TestLogging.initFor(context);
    }

    private static final class Recorder implements ConnectivityObserver {
        final List<Boolean> wifiEnabled = new ArrayList<>();

        @Override
        public void onStatusChanged(ConnectivityStatus status) {
            wifiEnabled.add(status.isWifiEnabled());
        }
    }

    @Test
    public void switchingWifiAndBroadcastsReachObservers() {
        ConnectivityStatus status = new ConnectivityMonitor(context);
        Recorder recorder = new Recorder();
        status.addObserver(recorder);

        assertTrue(status.setWifiEnabled(false));
        assertTrue(status.isWifiDisabled());
        status.setWifiEnabled(true);
        assertFalse(status.isWifiDisabled());
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, recorder.wifiEnabled.size());
        assertEquals(Boolean.FALSE, recorder.wifiEnabled.get(0));
        assertEquals(Boolean.TRUE, recorder.wifiEnabled.get(1));

        // The last observer added is the one removed; unregister drops the rest.
        Recorder later = new Recorder();
        status.addObserver(later);
        status.removeLastObserver();
        status.setWifiEnabled(false);
        assertEquals(0, later.wifiEnabled.size());
        assertEquals(4, recorder.wifiEnabled.size());
        status.unregister();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, recorder.wifiEnabled.size());
    }

    @Test
    public void connectionTypeIsWifiMobileOrNone() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ClientConnectionType.WIFI, ConnectivityMonitor.getConnectionType(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ClientConnectionType.MOBILE, ConnectivityMonitor.getConnectionType(context));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertNull(ConnectivityMonitor.getConnectionType(context));
    }
}

package com.welrira.services.core;

import android.app.Application;

import com.welrira.services.core.config.LogFormatter;
import com.welrira.services.core.logs.ClientEventLogger;
import com.welrira.services.core.logs.TestLogging;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerListProviderTest {

    @Test
    public void settingWinsAndSocketServersComeFirst() {
        Application app = RuntimeEnvironment.getApplication();
        TestLogging.initFor(app);
        DefaultRegistry settings = new DefaultRegistry(app);
        // The build's default list stands in here for a local one, so no test uses its host names.
        LogFormatter build = new LogFormatter() {
            @Override public Boolean isDebugBuild() { return false; }
            @Override public String getProfile() { return "test"; }
            @Override public String getBuildVersion() { return "1"; }
            @Override public String getDefaultServers() { return "socket://127.0.0.1:8191"; }
            @Override public String getBrandsChannel() { return "test"; }
        };
        ServerListProvider provider = new ServerListProvider(settings, build, new NetworkStateMonitor(app), new CredentialStore(app), ClientEventLogger.getInstance());

        assertArrayEquals(new String[] {"socket://127.0.0.1:8191"}, provider.getServerAddresses());

        // Unknown schemes and bare prefixes are dropped; socket:// goes before http(s)://, each in
        // list order.
        settings.putString(RegistryKeys.SERVERS_LIST_KEY, "http://127.0.0.1:2/p,ftp://127.0.0.1:3,socket://127.0.0.1:4,https://127.0.0.1:5/q,socket://,socket://127.0.0.1:6");
        assertArrayEquals(new String[] {"socket://127.0.0.1:4", "socket://127.0.0.1:6", "http://127.0.0.1:2/p", "https://127.0.0.1:5/q"},
                provider.getServerAddresses());

        // A blank setting falls back to the build's list.
        settings.putString(RegistryKeys.SERVERS_LIST_KEY, " ");
        assertArrayEquals(new String[] {"socket://127.0.0.1:8191"}, provider.getServerAddresses());
    }
}

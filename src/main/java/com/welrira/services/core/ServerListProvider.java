/*
 * Supplies server addresses from a comma-separated registry setting, or from the formatter's
 * default list when the setting is blank. The split entries are filtered through UrlSchemeFilter,
 * which logs through the event logger, and the filtered array is cloned before it is returned.
 */
package com.welrira.services.core;

import com.welrira.services.core.config.LogFormatter;
import com.welrira.services.core.servers.ServerListSource;
import com.welrira.services.core.logs.EventLogger;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.StringSplitter;
import com.welrira.utils.UrlSchemeFilter;

public final class ServerListProvider implements ServerListSource {
    private final LogFormatter serverInfo;
    private final CredentialStore credentials;
    private final NetworkStateMonitor network;
    private final EventLogger logger;
    private final DefaultRegistry settings;

    public ServerListProvider(final DefaultRegistry settings, final LogFormatter serverInfo, final NetworkStateMonitor network, final CredentialStore credentials, final EventLogger logger) {
        this.settings = settings;
		this.serverInfo = serverInfo;
		this.network = network;
		this.credentials = credentials;
		this.logger = logger;
    }

	@Override
	public final String[] getServerAddresses() {
		// Any non-blank setting replaces the defaults entirely; no merge takes place.
		final String string = this.settings.getString(RegistryKeys.SERVERS_LIST_KEY);
		return UrlSchemeFilter.cloneArray(UrlSchemeFilter.filterUrls(StringSplitter.split(FormatUtils.isBlank(string) ? this.serverInfo.getDefaultServers() : string, ','), false, this.logger));
	}
}

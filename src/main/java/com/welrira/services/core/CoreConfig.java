package com.welrira.services.core;

import com.welrira.net.protocol.objects.ClientConfig;

/**
 * The client description that the auth packet carries.
 */
public interface CoreConfig {

    ClientConfig buildInfo(boolean bustCache);

    ClientConfig getInfo();
}

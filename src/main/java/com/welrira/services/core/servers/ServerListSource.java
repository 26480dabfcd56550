package com.welrira.services.core.servers;

/**
 * The server addresses to try, in order, e.g. "socket://host:8191".
 */
public interface ServerListSource {

    String[] getServerAddresses();
}

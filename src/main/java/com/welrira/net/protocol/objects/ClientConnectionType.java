package com.welrira.net.protocol.objects;

/**
 * The network the client is connected through, as the registration and service connection
 * requests report it.
 */
public enum ClientConnectionType {
    WIFI,
    MOBILE
}

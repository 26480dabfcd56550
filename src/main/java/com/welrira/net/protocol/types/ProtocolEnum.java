package com.welrira.net.protocol.types;

/**
 * Marks an enum whose constants stand for values of the server protocol (each constant carries
 * its protocol code).
 */
public interface ProtocolEnum {
}

package com.welrira.utils;

/**
 * An item that can be put ahead of the others; GeoUtils orders prioritized items first.
 */
public interface Prioritized {
    boolean isPrioritized();
}

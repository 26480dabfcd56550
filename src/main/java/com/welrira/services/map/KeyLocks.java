package com.welrira.services.map;

import java.util.HashSet;
import java.util.Set;

/**
 * One lock per key: lock waits while another thread holds the key. Keys that nobody holds take
 * no room.
 */
final class KeyLocks<K> {

    private final Set<K> held = new HashSet<K>();

    final synchronized void lock(K key) throws InterruptedException {
        while (held.contains(key)) {
            wait();
        }
        held.add(key);
    }

    final synchronized void unlock(K key) {
        held.remove(key);
        notifyAll();
    }
}

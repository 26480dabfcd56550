package com.welrira.legacy;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The legacy settings registry: an int count followed by that many pairs of UTF strings, key then
 * value. A later pair with the same key replaces the earlier one.
 */
final class RegistryReader implements StateReader<Map<String, String>> {

    @Override
    public final Map<String, String> readOdometer(DataInputStream din) throws IOException {
        final int count = din.readInt();
        final Map<String, String> settings = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {
            final String key = din.readUTF();
            final String value = din.readUTF();
            settings.put(key, value);
        }
        return settings;
    }

    @Override
    public final String fileName() {
        return "nx.props";
    }

    @Override
    public final int version() {
        return 1;
    }
}

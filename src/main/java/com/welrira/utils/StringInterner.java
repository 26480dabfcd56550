/*
 * Returns one shared instance for equal strings without keeping that instance alive. Both the
 * WeakHashMap key and the WeakReference value are weak, so an entry disappears once no caller
 * holds the string. Calls are synchronized on the single shared instance.
 */
package com.welrira.utils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class StringInterner {
    private final Map<String, Reference<String>> cache = new WeakHashMap<String, Reference<String>>();
    private static final StringInterner instance = new StringInterner();

    public final synchronized String intern(String str) {
        Reference<String> reference = cache.get(str);
        if (reference != null) {
            final String internedString = reference.get();
            if (internedString != null)
                return internedString;
        }
        cache.put(str, new WeakReference<String>(str));
        return str;
    }

    public static StringInterner getInstance() {
        return instance;
    }
}

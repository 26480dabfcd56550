package com.welrira.map.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrira.map.core.common.ResourceContext;

/**
 * Private preference files and resource strings of an Android context.
 */
public final class ContextPreferencesFactory implements ResourceContext {

    private final Context context;

    public ContextPreferencesFactory(Context context) {
        this.context = context;
    }

    @Override
    public SharedPreferences open(String name) {
        return this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String formatString(int resId, Object... args) {
        return this.context.getString(resId, args);
    }
}

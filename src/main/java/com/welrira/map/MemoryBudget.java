/*
 * Derives a byte budget as one thirty-second of the app's memory class, read from
 * ActivityManager.getMemoryClass by reflection, assuming 16 MB if that fails. A class of 64 gives
 * 67108864 / 32 = 2097152 bytes, and the fallback gives 524288.
 */
package com.welrira.map;

import android.app.ActivityManager;
import android.content.Context;

import com.welrira.map.control.MemoryBudgetSource;

import java.lang.reflect.Method;

import javax.inject.Inject;

public final class MemoryBudget implements MemoryBudgetSource {

    private Context context;

    @Inject
    public MemoryBudget(Context context) {
        this.context = context;
    }

    @Override
    public final int getMemoryBudget() {
        ActivityManager amgr = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        int largeHeapSize = 16;

        try {
            Method memoryClassGetter = amgr.getClass().getMethod("getMemoryClass");
            largeHeapSize = (Integer) memoryClassGetter.invoke(amgr);
        } catch (Exception ex) {
        }

        long memory = (largeHeapSize * 1024 * 1024);
        int budget = (int) (memory / 32);
        return budget;
    }
}

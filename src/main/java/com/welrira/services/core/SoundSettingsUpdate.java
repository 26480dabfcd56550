package com.welrira.services.core;

import android.content.Intent;

/**
 * Carries which warning distances are enabled, index-aligned with R.array.warning_freq_order, as
 * the sound settings screen left them.
 */
public final class SoundSettingsUpdate extends BroadcastData {
    final boolean[] enabledFlags;

    public SoundSettingsUpdate(boolean[] enabledFlags) {
        this.enabledFlags = enabledFlags;
    }

    @Override
    final Intent putExtras(Intent intent) {
        return intent.putExtra("extra.warning.freq.enabled", enabledFlags);
    }
}

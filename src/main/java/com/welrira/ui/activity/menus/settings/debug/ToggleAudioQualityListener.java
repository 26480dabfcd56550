/*
 * Sets SoundDataStore's private audioQuality field, through reflection, to the opposite of the
 * value given at construction. It clears the clientConfig field the same way, then reschedules
 * remote work, calls getSessionKey() and restarts the activity. A missing field or denied access
 * is caught and only logged, and every step after the failing one is skipped.
 */
package com.welrira.ui.activity.menus.settings.debug;

import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.audio.AudioQuality;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.core.SoundDataStore;

import java.lang.reflect.Field;

final class ToggleAudioQualityListener implements View.OnClickListener {

    private final SettingsDebugActivity activity;
    private final ContextService contextService;
    private final AudioQuality audioQuality;

    ToggleAudioQualityListener(SettingsDebugActivity activity, ContextService contextService, AudioQuality audioQuality) {
        this.activity = activity;
        this.contextService = contextService;
        this.audioQuality = audioQuality;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Flip the stored audio quality and drop the cached client config so that it gets fetched again
            SoundDataStore soundDataStore = contextService.serviceHost.coreServices.soundStore;
            Field audioQualityField = soundDataStore.getClass().getDeclaredField("audioQuality");
            // The field's previous accessibility is saved and restored after the write, so the
            // override lasts only for this one set.
            boolean audioQualityAccessible = audioQualityField.isAccessible();
            audioQualityField.setAccessible(true);
            // The new value comes from the constructor argument, not from the store: LOW yields
            // HIGH, and HIGH or any other value yields LOW.
            audioQualityField.set(soundDataStore, this.audioQuality == AudioQuality.LOW ? AudioQuality.HIGH : AudioQuality.LOW);
            audioQualityField.setAccessible(audioQualityAccessible);
            // clientConfig is looked up on CoreServiceContext, so contextService must be a
            // CoreServiceContext or a subclass of it; otherwise Field.set throws
            // IllegalArgumentException.
            Field clientConfigField = CoreServiceContext.class.getDeclaredField("clientConfig");
            boolean clientConfigAccessible = clientConfigField.isAccessible();
            clientConfigField.setAccessible(true);
            clientConfigField.set(contextService, null);
            clientConfigField.setAccessible(clientConfigAccessible);
            contextService.remoteScheduler.reschedule();
            contextService.getSessionKey();
            activity.restart(contextService);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
            ThrowableExtension.printStackTrace(e);
        }
    }
}

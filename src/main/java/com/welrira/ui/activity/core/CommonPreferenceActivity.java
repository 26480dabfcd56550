package com.welrira.ui.activity.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.welrira.services.core.IntentAction;

/**
 * Base of the app's preference screens (PreferenceActivity: addPreferencesFromResource,
 * findPreference, getPreferenceScreen). Like the other screens it finishes on the KILL_ALL
 * broadcast that closes the app, and the volume keys adjust the music stream.
 */
public abstract class CommonPreferenceActivity extends PreferenceActivity {

    private final BroadcastReceiver killAllReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(killAllReceiver, IntentAction.KILL_ALL.createFilter());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killAllReceiver);
        super.onDestroy();
    }
}

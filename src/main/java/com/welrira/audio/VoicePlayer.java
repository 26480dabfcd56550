package com.welrira.audio;

import android.content.Context;

/**
 * The player of the AudioController's queue: MediaPlayer playback of the stored samples. When a
 * sound has finished, its pause request is dropped.
 */
final class VoicePlayer extends SoundPlayer {

    private final AudioController owner;

    VoicePlayer(Context context, AudioFormat format, AudioController owner) {
        super(context, format, owner);
        this.owner = owner;
    }

    @Override
    void onSoundStarted(SoundItem sound) {
    }

    @Override
    void onSoundFinished(SoundItem sound) {
        if (sound != null)
            this.owner.pendingPauses.remove(sound);
    }
}

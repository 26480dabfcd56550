package com.welrira.audio;

/**
 * Asks for pauses around an utterance and is told when it could not be queued.
 */
public interface PausePolicy {

    boolean wantsPrePause();

    boolean wantsTrailingPause();

    void onNotQueued();
}

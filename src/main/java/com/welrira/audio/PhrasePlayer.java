package com.welrira.audio;

/**
 * Speaks voice instructions; the navigator's prompters talk to it.
 */
public interface PhrasePlayer {

    /**
     * Queues a batch; priority 0 is high, 1 normal, 2 low.
     */
    void speak(PhraseBatch phrases, int priority);

    /**
     * Clears the queue and speaks one instruction at once.
     */
    void speakSingle(VoiceInstruction instruction);
}

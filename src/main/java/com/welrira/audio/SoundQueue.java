package com.welrira.audio;

import java.util.List;

/**
 * The queue of sounds to play.
 */
public interface SoundQueue {

    /**
     * Plays the stored sample of that name at once; null when there is no such sample.
     */
    SoundItem findCachedSound(String name);

    /**
     * Queues the sample keys of one utterance of the voice; null when the list is empty.
     */
    SoundItem enqueuePhrase(List<String> phrase, String voice, long expiry, SoundPriority priority, boolean clear);

    /**
     * Stops the current sound and drops the queued ones.
     */
    void clear();

    void shutdown();
}

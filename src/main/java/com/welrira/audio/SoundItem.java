/*
 * One queued sound backed by a single file, carrying its expiry, priority and enqueue time.
 * compareTo orders items for a PriorityQueue by priority first, then by enqueue time. setSource
 * opens a stream on the file and hands its descriptor to a MediaPlayer, and release closes it, so
 * each setSource call needs a matching release.
 */
package com.welrira.audio;

import android.media.MediaPlayer;

import com.welrira.io.IoUtils;
import com.welrira.services.core.SoundDataStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SoundItem implements Comparable {

    protected final File file;
    final long expiry;
    final long enqueuedAt;
    
    private final SoundPriority priority;
    private FileInputStream input;
    
    @Override
    public int compareTo(Object another) {
        final SoundItem that = (SoundItem)another;
        // Priorities compare in the enum's declaration order, and the smaller one sorts to the
        // queue head.
        final int priority = this.priority.compareTo(that.priority);
        if (priority != 0)
            return priority;
        // Within one priority the earlier item comes first; Long.signum avoids the overflow that
        // casting the difference to int could cause.
        return Long.signum(this.enqueuedAt - that.enqueuedAt);
    }
    
    SoundItem(File baseDir, AudioFormat format, String phrase, String voice, long expiry, SoundPriority priority, long enqueuedAt) {
        this(resolveFile(baseDir, format, phrase, voice), expiry, priority, enqueuedAt);
    }

    SoundItem(File file, long expiry, SoundPriority priority, long enqueuedAt) {
        this.file = file;
        this.expiry = expiry;
        this.priority = priority;
        this.enqueuedAt = enqueuedAt;
    }

    /**
     * The stream is kept in input because the player keeps reading the file through its
     * descriptor.
     */
    void setSource(MediaPlayer player) throws IOException {
        this.input = new FileInputStream(file);
        player.setDataSource(this.input.getFD());
    }

    void release() {
        IoUtils.closeQuietly(this.input);
        this.input = null;
    }
    
    @Override
    public String toString() {
        return this.file.getName();
    }

    /**
     * The file is named by the audio format for the phrase, inside the folder SoundDataStore gives
     * for the voice under baseDir.
     */
    protected static File resolveFile(File baseDir, AudioFormat format, String phrase, String voice) {
        return new File(SoundDataStore.voiceFile(baseDir, voice), format.fileName(phrase));
    }
}

/*
 * Plays queued SoundItems one at a time through MediaPlayer on its own audio-priority
 * HandlerThread. Callers on any thread add items to a PriorityQueue under its lock and post
 * playNext, which runs on the handler thread: if nothing is playing it polls the next playable
 * item, requests transient ducking audio focus, then prepares and starts a new player. Completion
 * releases the player and the item and posts playNext again, so playback chains until the queue is
 * empty. Subclasses get onSoundStarted and onSoundFinished, the latter 300 ms after playback
 * stops. Volume comes from the VolumePolicy through a logarithmic mapping.
 */
package com.welrira.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.welrira.logging.DebugLog;
import com.welrira.services.core.SoundDataStore;

import java.io.File;
import java.util.List;
import java.util.PriorityQueue;

abstract class SoundPlayer extends HandlerThread implements AudioManager.OnAudioFocusChangeListener, SoundQueue {

    private static final String TAG = "k";

    protected final Context context;
    private final AudioFormat format;
    private final VolumePolicy volumePolicy;
    private final Handler handler;
    private final PriorityQueue<SoundItem> queue;
    private final AudioManager audioManager;

    /**
     * Volatile because stopAndClear can run on a caller's thread while the handler thread writes
     * these fields.
     */
    private volatile MediaPlayer player;
    private volatile SoundItem current;

    public SoundPlayer(Context context, AudioFormat format, VolumePolicy volumePolicy) {
        super("SoundPlayer", Process.THREAD_PRIORITY_AUDIO);
        this.context = context;
        this.format = format;
        this.volumePolicy = volumePolicy;
        this.queue = new PriorityQueue<SoundItem>();
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // The thread must be started before getLooper, which waits for its looper; all playback
        // work is then posted to that looper.
        this.start();
        this.handler = new Handler(getLooper());
    }
    
    abstract void onSoundStarted(SoundItem sound);
    abstract void onSoundFinished(SoundItem sound);
    
    /**
     * With clear set, the current sound is stopped and the queue emptied before the new item is
     * added; playNext is posted after the lock is released.
     */
    private SoundItem enqueue(SoundItem sound, boolean clear) {
        synchronized (this.queue) {
        	if (clear)
        		stopAndClear();
            this.queue.add(sound);
        }
        playNext();
        return sound;
    }
    
    @Override
    public final SoundItem findCachedSound(String name) {
        long enqueuedAt = System.currentTimeMillis();
        File file = new File(SoundDataStore.sampleFile(this.context), this.format.fileName(name));
        if (file.exists())
            return enqueue(new SoundItem(file, Long.MAX_VALUE, SoundPriority.HIGH, enqueuedAt), true);
        return null;
    }

    @Override
    public final SoundItem enqueuePhrase(List<String> phrase, String voice, long expiry, SoundPriority priority, boolean clear) {
        final long enqueuedAt = System.currentTimeMillis();
        final File baseFolder = this.context.getFilesDir();
        SoundItem sound;
        // An empty list queues nothing and returns null; a single name plays one file, while
        // several are combined into a ComposedSound.
        switch (phrase.size()) {
        case 0:
            return null;
        case 1:
            sound = new SoundItem(baseFolder, format, phrase.get(0), voice, expiry, priority, enqueuedAt);
            break;
        default:
            sound = new ComposedSound(baseFolder, format, phrase, voice, expiry, priority, enqueuedAt);
            break;
        }
        return enqueue(sound, clear);
    }

    /**
     * Stops the playing sound, then closes the stream of every queued item before emptying the
     * queue.
     */
    private void stopAndClear() {
        releasePlayer(this.player);
        synchronized (this.queue) {
            for (SoundItem sound : this.queue) {
                sound.release();
            }
            this.queue.clear();
        }
    }

    @Override
    public final void clear() {
    	stopAndClear();
    	playNext();
    }

    final void playNext() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // Only one sound plays at a time; the completion listener posts playNext again
                // when it ends.
                if (SoundPlayer.this.isPlaying(SoundPlayer.this.player))
                    return;
                final SoundItem soundItem = pollNextSound();
                if (soundItem == null)
                    return;
                // If focus is refused the item is dropped, not requeued.
                if (SoundPlayer.this.audioManager.requestAudioFocus(SoundPlayer.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                	soundItem.release();
                    return;
                }
                SoundPlayer.this.player = new MediaPlayer();
                try {
                    DebugLog.isEnabled();
                    SoundPlayer.this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    soundItem.setSource(SoundPlayer.this.player);
                    SoundPlayer.this.player.prepare();
                    SoundPlayer.this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public final void onCompletion(MediaPlayer mp) {
                        	releasePlayer(mp);
                        	soundItem.release();
                            playNext();
                        }
                    });
                    SoundPlayer.this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public final boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning false makes MediaPlayer call the completion listener next,
                            // which releases the player, tells the listener and moves on.
                            return false;
                        }
                    });
                    // current is set before onSoundStarted so the callback and a later
                    // releasePlayer see the same item.
                    SoundPlayer.this.current = soundItem;
                    onSoundStarted(soundItem);
                    SoundPlayer.this.applyVolume(1.0f);
                    SoundPlayer.this.player.start();
                } catch (Exception e) {
                    soundItem.release();
                    final MediaPlayer failed = SoundPlayer.this.player;
                    if (failed != null)
                        failed.release();
                    SoundPlayer.this.player = null;
                    SoundPlayer.this.current = null;
                    SoundPlayer.this.audioManager.abandonAudioFocus(SoundPlayer.this);
                    onSoundFinished(soundItem);
                    playNext();
                }
            }
        });
    }

	/**
	 * A player in a state where isPlaying throws, such as one already released, counts as not
	 * playing.
	 */
	private static boolean isPlaying(MediaPlayer player) {
		if (player != null) {
			try {
				if (player.isPlaying())
					return true;
			} catch (IllegalStateException e) {
		    	return false;
		    }
		}
		return false;
	}

	/**
	 * Releases and skips every item whose expiry has passed, and every item at all while the
	 * volume policy reports active, such as during a call. Example: an item queued with expiry now
	 * plus 2500 ms and polled 3 s later is released and skipped, while Long.MAX_VALUE never
	 * expires. Returns null once the queue is empty.
	 */
	private SoundItem pollNextSound() {
		synchronized (this.queue) {
			SoundItem soundItem = null;
			do {
				if (soundItem != null) {
					soundItem.release();
				}
				if (this.queue.isEmpty())
					return null;
			    soundItem = this.queue.poll();
			} while ((soundItem.expiry != Long.MAX_VALUE && soundItem.expiry < System.currentTimeMillis())
				|| this.volumePolicy.isActive());
			return soundItem;
		}
	}

    private void releasePlayer(final MediaPlayer mp) {
        if (mp != null) {
            // The field is cleared only if it still holds this player, so a newer player is not
            // lost.
            if (player == mp)
                player = null;
            try {
                mp.stop();
            } catch (IllegalStateException e) {
                // NOP
            }
            // The finished item is captured before current is cleared so the delayed callback
            // reports the right one.
            final SoundItem finished = current;
            current = null;
            handler.postDelayed(new Runnable() {
    			@Override
    			public final void run() {
    				mp.release();
    				onSoundFinished(finished);
    			}
    		}, 300);
        }
        // Focus is abandoned even when there was no player.
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public final void shutdown() {
        // Posted so it runs after work already queued: it releases any player, reports its item
        // finished, cleans up each entry in the files folder through ComposedSound.cleanUp and
        // quits the looper, after which nothing more is played.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (player != null) {
                    player.release();
                    onSoundFinished(current);
                    current = null;
                }
				File[] children = context.getFilesDir().listFiles();
				if (children != null) {
	    			for (File child : children) {
	    				ComposedSound.cleanUp(child);
	    			}
				}
                getLooper().quit();
            }
        });
    }

    /**
     * Maps the product of mediaVolume and autoVolume, from 0 to 1, through 1 - ln(30 - 29x) / ln
     * 30. Example: 1 gives 1; 0.5 gives 1 - ln 15.5 / ln 30 = about 0.19; 0 gives 0.
     */
    private void applyVolume(float mediaVolume) {
        final MediaPlayer player = this.player;
        if (player != null) {
            final float autoVolume = this.volumePolicy.autoVolume();
            // Logarithmic mapping of the linear volume level.
            float volume = (float)(1 - Math.log(30.0F - mediaVolume * autoVolume * 29.0F) / Math.log(30));
            try {
                player.setVolume(volume, volume);
            } catch (Exception e) {
                // NOP
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Gaining focus restores full volume and a duckable loss halves the input level; a
        // transient loss leaves the player as it is.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                applyVolume(1);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                applyVolume(0.5f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                break;
        }
    }
}

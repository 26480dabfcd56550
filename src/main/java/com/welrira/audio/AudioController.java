/*
 * Turns phrase batches into lists of sound-file names for the selected voice and passes them to a
 * SoundQueue, for which it also acts as volume policy and busy flag. speakWithPauses and
 * speakSingle each start a list with newUtteranceList, let the Voice append the words, append a
 * "pause" marker and enqueue the list at a chosen priority; speak is speakWithPauses without a
 * PausePolicy. When a policy is given and an item is queued, the item is stored in pendingPauses
 * with its policy and list. CallStateListener writes inCall from telephony events, and isActive
 * combines it with active.
 */
package com.welrira.audio;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.util.Pair;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welrira.audio.voices.Voice;
import com.welrira.net.protocol.objects.VoiceInfo;
import com.welrira.resources.ResourceIds;
import com.welrira.services.core.LocationTracker;
import com.welrira.services.core.SettingsManager;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AudioController implements VolumePolicy, PhrasePlayer {

    public final Context context;
    public final SettingsManager settings;
    public final CallStateListener callListener;
    public volatile boolean active;
    public SoundQueue soundQueue;

    volatile boolean inCall;
    /**
     * Filled by speakWithPauses: maps each queued SoundItem to the PausePolicy and utterance list
     * it was built from.
     */
    final Map<SoundItem, Pair<PausePolicy, List<String>>> pendingPauses = new HashMap<SoundItem, Pair<PausePolicy, List<String>>>();

    private final DefaultRegistry settingsReader;
    /**
     * Speed thresholds in km/h, indexed by the auto-volume threshold setting; autoVolume clamps
     * the index into range.
     */
    private final int[] speedThresholds;
    private final AudioManager audioManager;
    private Boolean pendingSpeakerphone;

    public AudioController(Context context, SettingsManager settings) {
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.context = context;
        this.settings = settings;
        this.settingsReader = new DefaultRegistry(context);
        this.speedThresholds = context.getResources().getIntArray(ResourceIds.array.speed_thresholds_int);
        // The listener registers itself and applies the current call state at once, so inCall is
        // set before the constructor returns.
        this.callListener = new CallStateListener((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE), this);
        // The controller is passed to the queue as its volume policy.
        this.soundQueue = new VoicePlayer(context, settings.voiceData.format, this);
        if (pendingSpeakerphone != null) {
            audioManager.setSpeakerphoneOn(pendingSpeakerphone);
            pendingSpeakerphone = null;
        }
    }

    private boolean isAddTurnSoundEnabled() {
        return this.settingsReader.getBoolean(RegistryKeys.SOUND_ADD_TURN_SOUND);
    }

    /**
     * Starts from 1 minus a reduction chosen by the auto-volume setting (0, 0.2, 0.4 or 0.6) and
     * adds the reduction back in proportion to how far the speed is above the threshold, reaching
     * full volume at 130 km/h. Example: setting 2 gives 0.6; threshold 50 and speed 90 add 0.4 *
     * 40 / 80 = 0.2, so the result is 0.8. At or below the threshold nothing is added, and any
     * other setting value leaves the volume at 1.
     */
    @Override
    public final float autoVolume() {
        float reduction = 0;
        switch (this.settingsReader.getIntFromString(RegistryKeys.SOUND_AUTO_VOLUME)) {
        case 1:
            reduction = 0.2f;
            break;
        case 2:
            reduction = 0.4f;
            break;
        case 3:
            reduction = 0.6f;
            break;
        }
        float volume = 1 - reduction;
        float threshold = 0;
        int speedLevel = this.settingsReader.getIntFromString(RegistryKeys.SOUND_AUTO_VOLUME_THRESHOLD);
        // Out-of-range setting values fall back to the first or last threshold.
        speedLevel = Math.max(0, Math.min(speedLevel, this.speedThresholds.length - 1));
        threshold = this.speedThresholds[speedLevel];
        float speed;
        final LocationTracker tracker = this.settings.drivingStats;
        final float filteredSpeed = tracker.filteredSpeed;
        // The short average reports m/s; convert to km/h.
        final float smoothedSpeed = tracker.shortAverage.getAverage() * 3.6F;
        // The lower of the two speeds is used when both are known; a NaN one is replaced by the
        // other, and if both are NaN the speed counts as 0.
        if (Float.isNaN(filteredSpeed))
            speed = smoothedSpeed;
        else if (Float.isNaN(smoothedSpeed))
            speed = filteredSpeed;
        else
            speed = Math.min(filteredSpeed, smoothedSpeed);
        float speedFactor = reduction * Math.max(0, ((Float.isNaN(speed) ? 0 : speed) - threshold) / (130.0F - threshold));
        volume += speedFactor;
        // Speeds above 130 km/h would push the sum past 1, so it is capped.
        return Math.min(1F, volume);
    }
    
    @Override
    public final boolean isActive() {
        // True while a call is ringing or off-hook, or while active is set.
        return active || inCall;
    }

    @Override
    public final void speak(PhraseBatch phrases, int priority) {
        speakWithPauses(phrases, priority, null);
    }

    /**
     * Nothing is queued, and the policy is not notified, when no voice is selected or the selected
     * voice cannot be loaded. The list is built in this order: an optional Bluetooth "pre-pause",
     * an optional policy "pre-pause", the words of every phrase, a "pause", then an optional
     * trailing "pause".
     */
    public final void speakWithPauses(PhraseBatch phrases, int priority, PausePolicy policy) {
        Voice value = null;
        String voiceId = null;
        final VoiceInfo voiceMetaData = settings.voiceData.storage.getSelectedVoice();
        if (voiceMetaData != null) {
            voiceId = voiceMetaData.id;
            value = this.settings.voiceData.getVoice(voiceMetaData);
        }
        if (value != null) {
            List<String> builder = newUtteranceList();
            if (policy != null && policy.wantsPrePause()) {
                builder.add("pre-pause");
            }
            for (int i = 0, length = phrases.phrases.length; i < length; i++) {
                // Only the first phrase of the batch gets true as the third argument.
                value.addWords(builder, phrases.phrases[i], (i == 0), isAddTurnSoundEnabled());
            }
            addPauseMarker(builder);
            if (policy != null && policy.wantsTrailingPause()) {
                builder.add("pause");
            }

            SoundPriority soundPriority;
            // Priority 0 maps to HIGH and 2 to LOW; every other value, including negatives, maps
            // to NORMAL.
            switch (priority) {
            case 0:
                soundPriority = SoundPriority.HIGH;
                break;
            case 2:
                soundPriority = SoundPriority.LOW;
                break;
            default:
                soundPriority = SoundPriority.NORMAL;
                break;
            }

            // clear is false, so the item joins whatever is already queued; a null result means
            // nothing was queued and the policy is told through onNotQueued.
            SoundItem sound = this.soundQueue.enqueuePhrase(builder, voiceId, phrases.expiry, soundPriority, false);
            if (policy != null) {
                if (sound != null)
                    this.pendingPauses.put(sound, new Pair<PausePolicy, List<String>>(policy, builder));
                else
                    policy.onNotQueued();
            }
        }
    }

    private static void addPauseMarker(List<String> result) {
        result.add("pause");
    }

    /**
     * The list begins with "pre-pause" when audio goes to a Bluetooth A2DP device and the
     * speakerphone is off.
     */
    private List<String> newUtteranceList() {
        final List<String> result = new ArrayList<String>();
        if (this.audioManager.isBluetoothA2dpOn() && !this.audioManager.isSpeakerphoneOn()) {
            result.add("pre-pause");
        }
        return result;
    }

    public final void clearQueue() {
        this.soundQueue.clear();
    }

    @Override
    public final void speakSingle(VoiceInstruction useless) {
        Voice voice = null;
        String voiceId = null;
        final VoiceInfo voiceMeta = settings.voiceData.storage.getSelectedVoice();
        if (voiceMeta != null) {
            voiceId = voiceMeta.id;
            voice = settings.voiceData.getVoice(voiceMeta);
        }
        if (voice != null) {
            List<String> utterance = newUtteranceList();
            voice.addWords(utterance, useless, true, isAddTurnSoundEnabled());
            addPauseMarker(utterance);

            this.soundQueue.enqueuePhrase(utterance, voiceId, Long.MAX_VALUE, SoundPriority.HIGH, true);
        }
    }

    /**
     * Holds the controller only weakly, so this registration does not keep it alive; the first
     * call-state event after the controller is collected unregisters the listener.
     */
    public static final class CallStateListener extends PhoneStateListener {

        public final TelephonyManager telephony;
        public final WeakReference<AudioController> owner;

        CallStateListener(TelephonyManager telephony, AudioController owner) {
            this.telephony = telephony;
            this.owner = new WeakReference<AudioController>(owner);
            telephony.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            onCallStateChanged(telephony.getCallState(), null);
        }

        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            final AudioController owner = this.owner.get();
            if (owner != null) {
                // Any other state value leaves inCall unchanged.
                switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    owner.inCall = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    owner.inCall = true;
                    break;
                }
            } else {
                // The controller is gone, so this registration is no longer needed.
                telephony.listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }
    }
}

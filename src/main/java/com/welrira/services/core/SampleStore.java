package com.welrira.services.core;

import android.content.Context;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;
import com.welrira.net.protocol.objects.CompactObjectList;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.SampleList;
import com.welrira.net.protocol.objects.VoiceInfo;
import com.welrira.net.protocol.objects.VoiceList;
import com.welrira.net.protocol.objects.VoiceListWrapper;

import java.io.File;

/**
 * The saved state of the voice data: the selected voice id, the server's voice list, the digests
 * of the selected voice's samples and of the common samples, and the legacy sound order. The
 * sample files themselves live on disk (SoundDataStore.voiceFile and sampleFile); only their
 * digests are kept here.
 */
public final class SampleStore implements BundleProvider {
    private final Context context;
    private String selectedVoiceId;
    private VoiceListWrapper voiceList;
    private RevisionDigest voiceDigest;
    private RevisionDigest samplesDigest;
    private int[] order;

    public SampleStore(final Context context, final TypedBundle bundle) {
        this.context = context;
        this.selectedVoiceId = bundle.getString("voice.selected");
        this.voiceList = VoiceListWrapper.fromStorage(bundle.getBundle("voice.list"));
        this.voiceDigest = RevisionDigest.fromHolder(bundle.getBundle("voice.hash"));
        this.samplesDigest = RevisionDigest.fromHolder(bundle.getBundle("samples.hash"));
        this.order = bundle.getIntArray("order");
    }

    @Override
    public final synchronized TypedBundle toBundle() {
        final TypedBundle bundle = new TypedBundle();
        if (this.selectedVoiceId != null) {
            bundle.putString("voice.selected", this.selectedVoiceId);
        }
        bundle.putBundle("voice.list", this.voiceList);
        bundle.putBundle("voice.hash", this.voiceDigest);
        bundle.putBundle("samples.hash", this.samplesDigest);
        if (this.order != null) {
            bundle.putIntArray("order", this.order);
        }
        return bundle;
    }

    public final synchronized String getSelectedVoiceId() {
        return this.selectedVoiceId;
    }

    public final synchronized void setSelectedVoiceId(final String selectedVoiceId) {
        this.selectedVoiceId = selectedVoiceId;
    }

    public final synchronized RevisionDigest getVoiceDigest() {
        return this.voiceDigest;
    }

    public final synchronized void setVoiceDigest(final RevisionDigest voiceDigest) {
        this.voiceDigest = voiceDigest;
    }

    public final synchronized void setSamplesDigest(final RevisionDigest samplesDigest) {
        this.samplesDigest = samplesDigest;
    }

    /**
     * The common samples as far as they are stored here: the digest only, the archive is on disk.
     * Null until a digest was set.
     */
    public final synchronized CompactObjectList getSamples() {
        if (this.samplesDigest == null) {
            return null;
        }
        final TypedBundle bundle = new TypedBundle();
        bundle.putBundle("hash", this.samplesDigest);
        return SampleList.fromStorage(bundle);
    }

    public final synchronized CompactObjectList getVoiceList() {
        return this.voiceList;
    }

    public final synchronized void setVoiceList(final VoiceListWrapper voiceList) {
        this.voiceList = voiceList;
    }

    /**
     * The voice with the given id in the stored voice list, or null when the id is null, there is
     * no list, or the list does not hold it.
     */
    public final synchronized VoiceInfo findVoice(final String id) {
        final VoiceList voices = this.voiceList != null ? (VoiceList) this.voiceList.entry : null;
        if (id == null || voices == null) {
            return null;
        }
        for (VoiceInfo voice : voices.voices) {
            if (id.equals(voice.id)) {
                return voice;
            }
        }
        return null;
    }

    public final synchronized VoiceInfo getSelectedVoice() {
        return findVoice(this.selectedVoiceId);
    }

    /**
     * True when the selected voice's directory holds a sample file named after the phrase id (any
     * format extension).
     */
    public final synchronized boolean hasPhrase(final String phraseId) {
        if (this.selectedVoiceId == null) {
            return false;
        }
        final File dir = SoundDataStore.voiceFile(this.context.getFilesDir(), this.selectedVoiceId);
        final String[] names = dir.list();
        if (names == null) {
            return false;
        }
        for (String name : names) {
            if (name.equals(phraseId) || name.startsWith(phraseId + ".")) {
                return true;
            }
        }
        return false;
    }

    public final synchronized void setOrder(final int[] order) {
        this.order = order;
    }

    /**
     * Drops the server data (voice list and digests), so the next request fetches it again; the
     * selection stays.
     */
    public final synchronized void clear() {
        this.voiceList = null;
        this.voiceDigest = null;
        this.samplesDigest = null;
    }

    /**
     * Drops everything, the selection included.
     */
    public final synchronized void reset() {
        clear();
        this.selectedVoiceId = null;
        this.order = null;
    }
}

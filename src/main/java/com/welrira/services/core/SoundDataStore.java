/*
 * Tracks voice guidance data, namely the voice list, the selected voice and the sample archives.
 * It persists them through a SampleStore that it hands to ServiceBase as storage. The constructor
 * maps each supported language, by its stripped code, to a phrasebook Voice, and voices without
 * one are filtered out. applyResponse and handleUpdate apply server replies: they update digests
 * and the selection, and queue archives for a single background writer thread. Mutating methods
 * end with notifyChanged, and buildRequest sends the stored digests and the language list back.
 */
package com.welrira.services.core;

import android.content.Context;

import com.welrira.audio.AudioFormat;
import com.welrira.audio.AudioListener;
import com.welrira.audio.AudioQuality;
import com.welrira.audio.voices.Phrase;
import com.welrira.audio.voices.Voice;
import com.welrira.audio.voices.phrasebook.BasicInstructionPhrases;
import com.welrira.audio.voices.phrasebook.ExitInstructionPhrases;
import com.welrira.audio.voices.phrasebook.PlainVoice;
import com.welrira.audio.voices.phrasebook.SlipRoadAltVoice;
import com.welrira.audio.voices.phrasebook.SlipRoadVoice;
import com.welrira.audio.voices.phrasebook.StandardVoice;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.messages.SelectionResponse;
import com.welrira.net.protocol.messages.VoiceSamplesResponse;
import com.welrira.net.protocol.objects.CompactObjectList;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.SampleArchive;
import com.welrira.net.protocol.objects.SampleList;
import com.welrira.net.protocol.objects.VoiceInfo;
import com.welrira.net.protocol.objects.VoiceList;
import com.welrira.net.protocol.objects.VoiceListWrapper;
import com.welrira.net.protocol.request.ServerRequest;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.utils.FormatUtils;
import com.welrira.utils.ThreadFactories;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SoundDataStore extends ServiceBase implements AudioListener {
    private final Context context;
    private final String[] languages;
    private final Map<String, Voice> voicesByLanguage;
    public final AudioFormat format;
    public final AudioQuality quality;
    public final SampleStore storage;
    private final ExecutorService executor;

    public SoundDataStore(final ServiceContext serviceContext, final Context context, final TypedBundle typedBundle, final String[] languages) {
        super(serviceContext);
        this.context = context;
        this.format = AudioFormat.MP3;
        this.quality = AudioQuality.HIGH;
        this.storage = new SampleStore(context, typedBundle);
        final Map<String, Voice> hashMap = new HashMap<>();
        // Only six codes get a phrasebook. Other languages are still kept for requests but have no
        // Voice, so getVoice returns null for them.
        for (String s : languages) {
            final String stripRegionSuffix = LocaleHelper.stripRegionSuffix(s);
            if ("en".equals(stripRegionSuffix)) {
                hashMap.put("en", new SlipRoadVoice());
            } else if ("pl".equals(stripRegionSuffix)) {
                hashMap.put("pl", new SlipRoadAltVoice());
            }
            else if ("cs".equals(stripRegionSuffix)) {
                hashMap.put("cs", new StandardVoice());
            }
            else if ("hu".equals(stripRegionSuffix)) {
                hashMap.put("hu", new PlainVoice());
            }
            else if ("ru".equals(stripRegionSuffix)) {
                hashMap.put("ru", new BasicInstructionPhrases());
            }
            else if ("sk".equals(stripRegionSuffix)) {
                hashMap.put("sk", new ExitInstructionPhrases());
            }
        }
        this.voicesByLanguage = hashMap;
        // A single thread runs writes in submission order, so a later archive for the same
        // directory replaces an earlier one on disk.
        this.executor = Executors.newSingleThreadExecutor(ThreadFactories.named("SoundDataStore"));
        this.languages = languages;
    }

    /**
     * A voice's samples live in voices/<voiceId> under the base directory; applySelection passes
     * the app's files directory.
     */
    public static File voiceFile(final File baseDir, final String voiceId) {
        return new File(new File(baseDir, "voices"), voiceId);
    }

    public static File sampleFile(final Context context) {
        return new File(context.getFilesDir(), "voc_smpl");
    }

    @Override
    protected final TypedBundle.BundleProvider getStorage() {
        return this.storage;
    }

    /**
     * Synchronized with writeSamplesAsync, so no task is submitted once shutdown has begun; tasks
     * already queued still run.
     */
    public final synchronized void shutdown() {
        this.executor.shutdown();
    }

    public final Voice getVoice(final VoiceInfo voiceInfo) {
        return this.voicesByLanguage.get(LocaleHelper.stripRegionSuffix(voiceInfo.locale));
    }

    /**
     * Does nothing for a blank id. The selection is stored only when it differs. A non-null sample
     * list always updates the voice digest and queues its archive for that voice's directory.
     * Listeners are notified only if something changed.
     */
    final void applySelection(final String voiceId, final SampleList sampleList) {
        if (FormatUtils.isNotBlank(voiceId)) {
            boolean changed = false;
            if (!voiceId.equals(this.storage.getSelectedVoiceId())) {
                changed = true;
                this.storage.setSelectedVoiceId(voiceId);
            }
            if (sampleList != null) {
                changed = true;
                this.storage.setVoiceDigest(sampleList.digest);
                this.writeSamplesAsync((SampleArchive) sampleList.entry, voiceFile(this.context.getFilesDir(), voiceId));
            }
            if (changed)
                this.notifyChanged();
        }
    }

    private synchronized void writeSamplesAsync(final SampleArchive sampleArchive, final File file) {
        // After shutdown the archive is dropped without error, instead of the executor rejecting
        // the task.
        if (!this.executor.isShutdown())
            this.executor.submit(new SampleWriteTask(sampleArchive, file));
    }

    /**
     * Keeps, in list order, the voices whose stripped locale has a phrasebook here. The returned
     * list is new, and applyResponse removes items from it.
     */
    public final List<VoiceInfo> filterAvailable(final VoiceList voiceList) {
        final List<VoiceInfo> list = new ArrayList<>();
        for (int i = 0; i < voiceList.voices.length; ++i) {
            final VoiceInfo voiceInfo = voiceList.voices[i];
            if (this.voicesByLanguage.containsKey(LocaleHelper.stripRegionSuffix(voiceInfo.locale)))
                list.add(voiceInfo);
        }
        return list;
    }

    /**
     * Samples and voices are applied independently and either may be absent. notifyChanged runs
     * once if at least one of them was present.
     */
    public final void applyResponse(final VoiceSamplesResponse voiceSamplesResponse) {
        boolean dirty = false;
        final CompactObjectList samples = voiceSamplesResponse.getSamples();
        if (samples != null) {
            // The digest is stored before the write is queued, so it can run ahead of the files on
            // disk until the task finishes.
            this.storage.setSamplesDigest(samples.digest);
            this.writeSamplesAsync((SampleArchive) samples.entry, sampleFile(this.context));
            dirty = true;
        }
        final VoiceListWrapper voices = voiceSamplesResponse.getVoices();
        if (voices != null) {
            this.storage.setVoiceList(voices);
            // Only when nothing is selected: a registry selection naming a known voice is adopted
            // and its key removed. Otherwise the best match among free voices without a service package
            // with a phrasebook is chosen, or null if there is none.
            if (this.storage.getSelectedVoice() == null) {
                final DefaultRegistry settings = new DefaultRegistry(this.context);
                String selectedId = settings.getString(RegistryKeys.SOUND_SAMPLE_SELECTED_RS);
                if (this.storage.findVoice(selectedId) != null) {
                    settings.remove(RegistryKeys.SOUND_SAMPLE_SELECTED_RS);
                } else {
                    final List<VoiceInfo> filterAvailable = this.filterAvailable((VoiceList) voices.entry);
                    final Iterator<VoiceInfo> iterator = filterAvailable.iterator();
                    while (iterator.hasNext()) {
                        final VoiceInfo voiceInfo = iterator.next();
                        if (voiceInfo.servicePackage != null || !voiceInfo.free)
                            iterator.remove();
                    }
                    final VoiceInfo bestMatch = LocaleHelper.pickBestMatch(filterAvailable);
                    if (bestMatch != null) {
                        selectedId = bestMatch.id;
                    } else {
                        selectedId = null;
                    }
                }
                // Runs in both branches. In the adopted case selectedId still holds the registry
                // value, so that selection moves into the store.
                this.storage.setSelectedVoiceId(selectedId);
            }
            dirty = true;
        }
        if (dirty)
            this.notifyChanged();
    }

    /**
     * Replies without a sample list are ignored, so the selected voice does not change here.
     */
    public final void handleUpdate(final String voiceId, final SelectionResponse selectionResponse) {
        final SampleList sampleList = selectionResponse.getSampleList();
        if (sampleList != null)
            this.applySelection(voiceId, sampleList);
    }

    /**
     * A missing digest becomes a default-constructed RevisionDigest, so the request always carries
     * two digests and the configured languages.
     */
    public final ServerRequest buildRequest() {
        CompactObjectList samples = this.storage.getSamples();
        RevisionDigest samplesDigest = (samples != null) ? samples.digest : new RevisionDigest();
        RevisionDigest voiceDigest = this.storage.getVoiceDigest();
        if (voiceDigest == null) {
            voiceDigest = new RevisionDigest();
        }
        return new ServerRequest(samplesDigest, voiceDigest, this.languages);
    }

    public final void reset() {
        this.storage.reset();
        this.notifyChanged();
    }

    /**
     * A phrase is muted exactly when the storage reports no sample for its id.
     */
    @Override
    public final boolean isPhraseMuted(final Phrase phrase) {
        return !this.storage.hasPhrase(phrase.id);
    }

    final void clearCache() {
        this.storage.clear();
        this.notifyChanged();
    }

    public final void setOrder(final int[] array) {
        this.storage.setOrder(array);
        this.notifyChanged();
    }
}

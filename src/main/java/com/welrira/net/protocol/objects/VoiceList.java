/*
 * Holds an array of VoiceInfo entries parsed from the "voices" bundle array, one per nested bundle
 * in order, and writes the same array back under that key.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class VoiceList implements BundleProvider {
    public final VoiceInfo[] voices;

    public VoiceList(TypedBundle bundle) {
        this.voices = parseVoices(bundle.getBundleArray("voices"));
    }

    private static VoiceInfo[] parseVoices(TypedBundle[] bundles) {
        // Uses the VoiceInfo bundle constructor for each element; an empty input gives an empty
        // array.
        VoiceInfo[] voiceInfos = new VoiceInfo[bundles.length];

        for(int i = 0; i < voiceInfos.length; ++i) {
            voiceInfos[i] = new VoiceInfo(bundles[i]);
        }

        return voiceInfos;
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        // The VoiceInfo array itself is put under "voices".
        bundle.put("voices", this.voices);
        return bundle;
    }
}

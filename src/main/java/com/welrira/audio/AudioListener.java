package com.welrira.audio;

import com.welrira.audio.voices.Phrase;

/**
 * The voice samples at hand: a phrase is muted when the selected voice has no sample for it.
 */
public interface AudioListener {

    boolean isPhraseMuted(Phrase phrase);
}

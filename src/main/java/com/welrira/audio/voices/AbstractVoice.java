/*
 * Base for the phrasebook voices: it gives them a null-safe playability test and a helper that
 * appends the word key for the ordinal phrases _1ST to _7TH.
 */
package com.welrira.audio.voices;

import com.pellevio.sound.SoundConstants;

import java.util.List;

public abstract class AbstractVoice implements SoundConstants, Voice {

	protected static boolean isPlayable(Phrase phrase) {
		return phrase != null && phrase.playable;
	}
	
	/**
	 * The playability check runs first because switching on a null enum throws
	 * NullPointerException, and any non-playable phrase raises IllegalArgumentException instead.
	 */
	protected final void addOrdinal(List<String> container, Phrase ordinal) {
		if (!isPlayable(ordinal))
			throw new IllegalArgumentException();
		
		switch (ordinal) {
			case _1ST: container.add("1st"); break;
			case _2ND: container.add("2nd"); break;
			case _3RD: container.add("3rd"); break;
			case _4TH: container.add("4th"); break;
			case _5TH: container.add("5th"); break;
			case _6TH: container.add("6th"); break;
			case _7TH: container.add("7th"); break;
			default:
				getClass().getSimpleName();
		}
	}
}

package com.welrira.audio.voices;

import com.welrira.audio.VoiceInstruction;

import java.util.List;

/**
 * A phrasebook of one language: appends the sample keys that speak an instruction.
 */
public interface Voice {

	/**
	 * @param chained false when the instruction follows another one in the same utterance
	 * @param turnSound whether the "turn" word is added to turns (the add-turn-sound setting)
	 */
	void addWords(List<String> container, VoiceInstruction instruction, boolean chained, boolean turnSound);
}

/*
 * One spoken instruction made of up to three Phrase parts and an optional key; the single-part
 * constructor puts the phrase in the middle with Phrase.EMPTY on both sides. equals compares the
 * parts by reference and the key by value, and hashCode combines the same four fields, so equal
 * instructions hash alike whenever equal Phrase references give equal hashes.
 */
package com.welrira.audio;

import com.welrira.audio.voices.Phrase;
import com.welrira.logging.DebugLog;

public final class VoiceInstruction {

    public final Phrase first;
    public final Phrase second;
    public final Phrase third;
    public final String key;

    public VoiceInstruction(Phrase firstPart, Phrase secondPart, Phrase thirdPart) {
        this(firstPart, secondPart, thirdPart, null);
    }

    public VoiceInstruction(Phrase firstPart, Phrase secondPart, Phrase thirdPart, String key) {
        this.first = firstPart;
        this.second = secondPart;
        this.third = thirdPart;
        this.key = key;
    }

    public VoiceInstruction(Phrase singlePart) {
        this(singlePart, (byte)0);
    }

    /**
     * The byte is unused; it only gives this constructor a signature of its own.
     */
    private VoiceInstruction(Phrase singlePart, byte dummy) {
        this(Phrase.EMPTY, singlePart, Phrase.EMPTY, null);
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.first == null ? 0 : this.first.hashCode());
        result = prime * result + (this.second == null ? 0 : this.second.hashCode());
        result = prime * result + (this.third == null ? 0 : this.third.hashCode());
        // Null parts and a null key each contribute 0.
        result = prime * result + (this.key != null ? this.key.hashCode() : 0);
        return result;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object instanceof VoiceInstruction)) {
            VoiceInstruction second = (VoiceInstruction)object;
            // Parts must be the same Phrase objects, not merely equal ones; two null keys count as
            // equal.
            return
                (this.first == second.first) &&
                (this.second == second.second) &&
                (this.third == second.third) &&
                ((this.key == second.key) || ((this.key != null) && this.key.equals(second.key)));
        }
        return false;
    }

    @Override
    public final String toString() {
        DebugLog.isEnabled();
        return super.toString();
    }
}

/*
 * Holds a non-empty array of VoiceInstruction together with an absolute expiry time in
 * milliseconds. The array constructor and ofPhrase set the expiry to now plus 2500 ms, while the
 * public single-phrase constructor uses Long.MAX_VALUE, which SoundPlayer treats as never
 * expiring. equals and hashCode look only at the phrases, so two batches that differ only in
 * expiry are equal.
 */
package com.welrira.audio;

import com.welrira.logging.DebugLog;

public final class PhraseBatch {

    public final VoiceInstruction[] phrases;
    public final long expiry;

    public static PhraseBatch ofPhrase(VoiceInstruction phrase) {
        return new PhraseBatch(phrase, System.currentTimeMillis() + 2500L);
    }

    public PhraseBatch(VoiceInstruction[] phrases, long expiry) {
        // An empty array is rejected here, so phrases[0] always exists for speakWithPauses.
        if (phrases.length == 0) {
            throw new IllegalArgumentException();
        }

        this.phrases = phrases;
        this.expiry = expiry;
    }

    public PhraseBatch(VoiceInstruction[] phrases) {
        this(phrases, System.currentTimeMillis() + 2500L);
    }

    private PhraseBatch(VoiceInstruction singlePhrase, long expiry) {
        this(new VoiceInstruction[] { singlePhrase }, expiry);
    }

    public PhraseBatch(VoiceInstruction singlePhrase) {
        this(singlePhrase, Long.MAX_VALUE);
    }

    @Override
    public final int hashCode() {
        int result = 17;
        if (phrases != null) {
            for (int i = 0, length = phrases.length; i < length; i++) {
                result = 31 * result + phrases[i].hashCode();
            }
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        // Phrases are compared pairwise by VoiceInstruction.equals, with null elements equal only
        // to null.
        if (obj instanceof PhraseBatch) {
            PhraseBatch second = (PhraseBatch) obj;
            int length = this.phrases.length;
            if (second.phrases.length != length) {
                return false;
            }
            for (int i = 0; i < length; i++) {
                VoiceInstruction a = this.phrases[i];
                VoiceInstruction b = second.phrases[i];
                if (!(a == null ? b == null : a.equals(b)))
                    return false;
            }
            return true;
        }
        // For any other type this falls back to identity, which is false here.
        return super.equals(obj);
    }

    @Override
    public final String toString() {
        DebugLog.isEnabled();
        return super.toString();
    }
}

package com.pellevio.sound;

/**
 * Marks the voices of the legacy core's sound system. The phrases themselves are the Phrase enum
 * on the app side, so no constant is left here.
 */
public interface SoundConstants
{
}

package com.welrira.audio.voices;

import com.welrira.audio.PhraseBatch;
import com.welrira.audio.VoiceInstruction;
import com.welrira.audio.voices.phrasebook.BasicInstructionPhrases;
import com.welrira.audio.voices.phrasebook.SlipRoadVoice;
import com.welrira.audio.voices.phrasebook.StandardVoice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PhrasebookTest {

    private static List<String> words(Voice voice, PhraseBatch batch) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < batch.phrases.length; i++)
            voice.addWords(out, batch.phrases[i], i == 0, false);
        return out;
    }

    @Test
    public void maneuverPromptBecomesTheSampleKeysOfTheVoice() {
        // "in 200 m at the roundabout take the 2nd exit right, then the destination"
        PhraseBatch batch = new PhraseBatch(new VoiceInstruction[] {
                new VoiceInstruction(Phrase._200_METRES, Phrase.TURN_RIGHT, Phrase._2ND_SLIP_ROAD),
                new VoiceInstruction(Phrase.EMPTY, Phrase.DESTINATION, Phrase.EMPTY) });
        assertEquals(Arrays.asList("200", "roundabout", "right", "2nd", "exit", "then", "end_of_route"),
                words(new StandardVoice(), batch));
        assertEquals(Arrays.asList("200", "roundabout", "right", "2nd", "sliproad", "then", "destination"),
                words(new SlipRoadVoice(), batch));
    }

    @Test
    public void phrasebooksReadingPositionsGiveExitsAndWaypointOrdinals() {
        Voice basic = new BasicInstructionPhrases();
        List<String> out = new ArrayList<String>();
        // exit ordinals are read by enum position (17..23), TURN_BACK at 15
        basic.addWords(out, new VoiceInstruction(Phrase._100_METRES, Phrase.TURN_LEFT, Phrase._7TH_SLIP_ROAD), true, false);
        basic.addWords(out, new VoiceInstruction(Phrase.EMPTY, Phrase.STRAIGHT, Phrase.TURN_BACK), true, false);
        // a waypoint ordinal is spoken before "waypoint", with no exit word
        new StandardVoice().addWords(out, new VoiceInstruction(Phrase._300_METRES, Phrase.WAYPOINT, Phrase._3RD), true, false);
        assertEquals(Arrays.asList("100", "roundabout", "left", "7th", "sliproad",
                "roundabout", "straight", "back",
                "300", "3rd", "waypoint"), out);
    }
}

/*
 * Builds the word key list for one VoiceInstruction in a phrasebook that says 'exit' after slip
 * road ordinals and never puts 'turn' before a turn. addWords reads the instruction in a fixed
 * order: an optional 'then', the distance from first, 'roundabout' when third is set, the maneuver
 * from second, and last the exit ordinal from third. Words are only appended, so anything already
 * in the container stays in front of them.
 */
package com.welrira.audio.voices.phrasebook;

import com.welrira.audio.VoiceInstruction;
import com.welrira.audio.voices.AbstractVoice;
import com.welrira.audio.voices.Phrase;

import java.util.List;

public class PlainVoice extends AbstractVoice {

	private static final String TAG = "c";
	
	/**
	 * Each fixed key that addWords appends is listed in this table, apart from instruction.key for
	 * generic warnings.
	 */
	public static final String[] WORDS = {
		"left", "right", "straight", "back", "left_slightly", "right_slightly",
		"left_sharply", "right_sharply", "50", "100", "200", "300", "500",
		"1000", "2km", "3km", "5km", "exit", "roundabout", "1st",
		"2nd", "3rd", "4th", "5th", "6th", "7th", "deviate",
		"end_of_route", "arrival", "then", "wrong_way", "radar", "pause",
		"pre-pause", "waypoint" , "dangerous_place", "possible_control",
		"possible_radar", "keep_left", "keep_right", "rerouting", 
		"slow_down", "rerouting_ct", "rerouting_ct_long"
	};

	@Override
	public final void addWords(List<String> container, VoiceInstruction instruction,
			boolean chained, boolean travelingThroughRoundabout) {
		// 'then' is added only when chained is false, and always as the first word of this call.
		if (!chained)
			container.add("then");

		// Distance phrases map one to one, so _200_METRES gives '200', while EMPTY and the two
		// waypoint phrases add no distance word.
		switch (instruction.first) {
			case _50_METRES:    container.add("50"); break;
			case _100_METRES:   container.add("100"); break;
			case _200_METRES:   container.add("200"); break;
			case _300_METRES:   container.add("300"); break;
			case _500_METRES:   container.add("500"); break;
			case _1000_METRES:  container.add("1000"); break;
			case _2_KILOMETRES: container.add("2km"); break;
			case _3_KILOMETRES: container.add("3km"); break;
			case _5_KILOMETRES: container.add("5km"); break;
			case EMPTY: break;

			case FIRST_WAYPOINT: break;

			case SECOND_WAYPOINT: break;
		}

		// Outside waypoint instructions a non-EMPTY third counts as an exit, so 'roundabout' comes
		// before the maneuver; with first _200_METRES, second TURN_RIGHT, a playable third _2ND
		// and chained true, the list gets 200, roundabout, right, 2nd.
		if (Phrase.EMPTY != instruction.third && instruction.second != Phrase.WAYPOINT)
			container.add("roundabout");

		switch (instruction.second) {
			case TURN_LEFT:           container.add("left"); break;
			case TURN_LEFT_SLIGHTLY:  container.add("left_slightly"); break;
			case TURN_LEFT_TIGHTLY:   container.add("left_sharply"); break;
			case TURN_RIGHT:          container.add("right"); break;
			case TURN_RIGHT_SLIGHTLY: container.add("right_slightly"); break;
			case TURN_RIGHT_TIGHTLY:  container.add("right_sharply"); break;
			case STRAIGHT:            container.add("straight"); break;
			case TURN_BACK:           container.add("back"); break;
			case DEVIATE:             container.add("deviate"); break;
			// Here third numbers the waypoint instead, and the method returns before the exit
			// block; a playable _2ND gives 2nd, waypoint, while a non-EMPTY third that is not
			// playable makes addOrdinal throw.
			case WAYPOINT:
				if (instruction.third != Phrase.EMPTY)
					addOrdinal(container, instruction.third);
				container.add("waypoint");
				return;
			case ARRIVAL:             container.add("arrival"); break;
			// The spoken key comes from the instruction itself, so it need not be in WORDS.
			case GENERIC_WARNING:     container.add(instruction.key); break;

			case EMPTY: break;

			case FIRST_WAYPOINT: break;

			case SECOND_WAYPOINT: break;

			case DESTINATION:        container.add("end_of_route"); break;
			case WRONG_WAY:          container.add("wrong_way"); break;
			case REROUTING:          container.add("rerouting"); break;
			case REROUTING_CT:       container.add("rerouting_ct"); break;
			case REROUTING_CT_LONG:  container.add("rerouting_ct_long"); break;
			case HOLD_LEFT_LANE:     container.add("keep_left"); break;
			case HOLD_RIGHT_LANE:    container.add("keep_right"); break;
			case SLOW_DOWN:          container.add("slow_down"); break;
		}
    			
		// Playable thirds go through addOrdinal; the others are matched against the slip road
		// phrases, which add their ordinal and then 'exit', or against TURN_BACK, which adds
		// 'back' unless second was DESTINATION.
		if (Phrase.EMPTY != instruction.third)
			if (isPlayable(instruction.third))
				addOrdinal(container, instruction.third);
			else
				switch (instruction.third) {
				  case _1ST_SLIP_ROAD: container.add("1st"); container.add("exit"); break; 
    			  case _2ND_SLIP_ROAD: container.add("2nd"); container.add("exit"); break; 
    			  case _3RD_SLIP_ROAD: container.add("3rd"); container.add("exit"); break; 
    			  case _4TH_SLIP_ROAD: container.add("4th"); container.add("exit"); break; 
    			  case _5TH_SLIP_ROAD: container.add("5th"); container.add("exit"); break; 
    			  case _6TH_SLIP_ROAD: container.add("6th"); container.add("exit"); break; 
    			  case _7TH_SLIP_ROAD: container.add("7th"); container.add("exit"); break; 
    			  case TURN_BACK: if (instruction.second!=Phrase.DESTINATION) container.add("back"); break; 
    			}
	}
}

/*
 * Builds the word key list for one VoiceInstruction in a phrasebook with 'sliproad' exits, a
 * 'turn' prefix while travelingThroughRoundabout is true, and 'if_possible' before U-turns. The
 * words go in order: an optional 'then', the distance from first, 'roundabout' when third is set,
 * the maneuver from second, and then the trailing third. Unlike the ordinal path in the other
 * phrasebooks, the trailing step reads only slip road phrases and TURN_BACK.
 */
package com.welrira.audio.voices.phrasebook;

import com.welrira.audio.VoiceInstruction;
import com.welrira.audio.voices.AbstractVoice;
import com.welrira.audio.voices.Phrase;

import java.util.List;

public class SlipRoadVoice extends AbstractVoice {

	private static final String TAG = "b";
	
	public static final String[] WORDS = {
		"left", "right", "straight", "left_slightly",
		"left_tightly", "right_slightly", "right_tightly",
		"back", "50", "100", "200", "300", "500", "1000",
		"2km", "3km", "5km", "sliproad", "roundabout", "1st",
		"2nd", "3rd", "4th", "5th", "6th", "7th", "deviate",
		"destination", "arrival", "then", "wrong_way", "radar",
		"pause", "pre-pause", "waypoint", "dangerous_place", 
		"possible_control", "possible_radar", "turn",
		"keep_left", "keep_right", "if_possible", "slow_down",
		"rerouting_ct", "rerouting_ct_long", "accident",
		"ssc_in", "ssc_out", "road_control", "inspection"
	};
	
	@Override
	public final void addWords(List<String> container, VoiceInstruction instruction, boolean chained, boolean travelingThroughRoundabout) {
		// 'then' leads only when chained is false.
		if (!chained)
			container.add("then");
		
		// _1000_METRES gives '1000' and _2_KILOMETRES gives '2km', while EMPTY or waypoint phrases
		// add no distance.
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

		// Any non-EMPTY third outside waypoint instructions adds 'roundabout' before the maneuver,
		// even when third is a slip road phrase.
		if (Phrase.EMPTY != instruction.third && instruction.second != Phrase.WAYPOINT)
			container.add("roundabout");

		final Phrase second = instruction.second;

		// Turn cases add 'turn' first while travelingThroughRoundabout is true, so
		// TURN_RIGHT_TIGHTLY then gives turn, right_tightly.
		switch (second) {
		case TURN_LEFT:          
			if (travelingThroughRoundabout) {
				container.add("turn");
			}
			container.add("left");
			  break;
		case TURN_LEFT_SLIGHTLY: 
			if (travelingThroughRoundabout) {
				container.add("turn");
			}	  	
			container.add("left_slightly");
			break;
		case TURN_LEFT_TIGHTLY: 
			if (travelingThroughRoundabout) {
				container.add("turn");
			}		
			container.add("left_tightly");
			break;
		case TURN_RIGHT:         
			if (travelingThroughRoundabout) {
				container.add("turn");
			}
			container.add("right");
			break;
		case TURN_RIGHT_SLIGHTLY: 
			if (travelingThroughRoundabout) {
				container.add("turn");
			}	  	
			container.add("right_slightly");
			break;
		case TURN_RIGHT_TIGHTLY:  
			if (travelingThroughRoundabout) {
				container.add("turn");
			}		
			container.add("right_tightly");
			break;
		case STRAIGHT:           container.add("straight"); break;
		case TURN_BACK:          container.add("if_possible"); container.add("back"); break;
		case DEVIATE:            container.add("deviate"); break;
		// Here third numbers the waypoint through addOrdinal, which throws for a non-EMPTY third
		// that is not playable, and the return skips the trailing block.
		case WAYPOINT:
			if (instruction.third != Phrase.EMPTY)
				addOrdinal(container, instruction.third);
			container.add("waypoint");
			return;
		case ARRIVAL:            container.add("arrival"); break;
		case GENERIC_WARNING:    container.add(instruction.key); break;
		case WRONG_WAY:          container.add("wrong_way"); break;

		case EMPTY: break;

		case REROUTING_CT:       container.add("rerouting_ct"); break;
		case REROUTING_CT_LONG:  container.add("rerouting_ct_long"); break;
		case HOLD_LEFT_LANE:     container.add("keep_left"); break;
		case HOLD_RIGHT_LANE:    container.add("keep_right"); break;
		case SLOW_DOWN:          container.add("slow_down"); break;
		case DESTINATION:
			container.add("destination");
			break;
		// REROUTING has no spoken key in this phrasebook, and every phrase without a case falls to
		// default and adds nothing.
		case REROUTING:
			break;
		default:
			break;
		}

		// Only slip road phrases and TURN_BACK add words here, so a plain ordinal third such as
		// _2ND adds nothing after the maneuver; _4TH_SLIP_ROAD gives 4th, sliproad, and TURN_BACK
		// adds 'back' unless second is DESTINATION.
		if (Phrase.EMPTY != instruction.third) {
                switch (instruction.third) {
				  case _1ST_SLIP_ROAD: container.add("1st"); container.add("sliproad"); break; 
    			  case _2ND_SLIP_ROAD: container.add("2nd"); container.add("sliproad"); break; 
    			  case _3RD_SLIP_ROAD: container.add("3rd"); container.add("sliproad"); break; 
    			  case _4TH_SLIP_ROAD: container.add("4th"); container.add("sliproad"); break; 
    			  case _5TH_SLIP_ROAD: container.add("5th"); container.add("sliproad"); break; 
    			  case _6TH_SLIP_ROAD: container.add("6th"); container.add("sliproad"); break; 
    			  case _7TH_SLIP_ROAD: container.add("7th"); container.add("sliproad"); break; 
    			  case TURN_BACK: if (instruction.second!=Phrase.DESTINATION) container.add("back"); break; 
    			}
		}
	}
}

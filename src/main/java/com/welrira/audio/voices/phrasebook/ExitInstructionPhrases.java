/*
 * Builds the spoken phrase-key sequence for one navigation instruction, using the fuller phrase
 * set in which exits are voiced as "exit". The order is the same as in the basic set: "then", the
 * distance, "roundabout", the manoeuvre, and then the third phrase. This set differs in a few
 * places. The polish flag inserts "turn" before each turn direction, and slight turns are spoken
 * as "slightly" plus a direction. A U-turn is prefixed with "if_possible", the destination is
 * voiced as "end_of_route", and rerouting has its own key. A third phrase that isPlayable accepts
 * is handed to addOrdinal instead of the numbered switch.
 */
package com.welrira.audio.voices.phrasebook;

import com.welrira.audio.VoiceInstruction;
import com.welrira.audio.voices.AbstractVoice;
import com.welrira.audio.voices.Phrase;

import java.util.List;

/**
 * Phrase set needed for complex commands.
 */
public class ExitInstructionPhrases extends AbstractVoice {

    private static final String TAG = "f";

	/**
	 * Every key that addWords can emit by name; a generic warning instead emits the instruction's
	 * own key.
	 */
	public static final String[] PHRASE_KEYS =  new String[] {
	// Primary.
	"left",
	"right",
	"straight",
	"back",
	"slightly",
	"left_sharply",
	"right_sharply",
	
	// Dist.
	"50",
	"100",
	"200",
	"300",
	"500",
	"1000",
	"2km",
	"3km",
	"5km",
	
	// Portal.
	"exit",
	"roundabout",

	// Ordinal.
	"1st",
	"2nd",
	"3rd",
	"4th",
	"5th",
	"6th",
	"7th",
	
	"deviate",
	"end_of_route",
	"arrival",
	"then",
	"wrong_way",
	"radar",
	"pause",
	"pre-pause",
	"waypoint",
	"dangerous_place",
	"possible_control",
	"possible_radar",
	"rerouting",
	
	// Lanes
	"keep_left",
	"keep_right",
	
	"turn",
	"if_possible",
	
	// Speed warning
	"slow_down",
	
	"rerouting_ct",
	"rerouting_ct_long"
	};
	
	/**
	 * Example: first _100_METRES, second TURN_LEFT_SLIGHTLY, polish true, skipFirst true, no third
	 * phrase gives "100", "turn", "slightly", "left".
	 */
	@Override
	public final void addWords(List<String> phrases, VoiceInstruction i, boolean skipFirst, boolean polish) {
		if (!skipFirst)
			phrases.add("then");
		switch (i.first) {
		case _50_METRES:
			phrases.add("50");
			break;
		case _100_METRES:
			phrases.add("100");
			break;
		case _200_METRES:
			phrases.add("200");
			break;
		case _300_METRES:
			phrases.add("300");
			break;
		case _500_METRES:
			phrases.add("500");
			break;
		case _1000_METRES:
			phrases.add("1000");
			break;
		case _2_KILOMETRES:
			phrases.add("2km");
			break;
		case _3_KILOMETRES:
			phrases.add("3km");
			break;
		case _5_KILOMETRES:
			phrases.add("5km");
			break;
		default:
			break;
		}
		
		// Waypoints reuse the third phrase for their ordinal, so they are kept from saying
		// "roundabout".
		if (Phrase.EMPTY != i.third && i.second != Phrase.WAYPOINT)
			phrases.add("roundabout");

		switch (i.second) {
		case STRAIGHT:
			phrases.add("straight");
			break;
		case TURN_LEFT:
            // The polish flag affects only the six turn cases, where it puts "turn" before the
            // direction words.
            if(polish) {
                phrases.add("turn");
            }
			phrases.add("left");
			break;
		case TURN_LEFT_SLIGHTLY:
            if(polish) {
                phrases.add("turn");
            }
			phrases.add("slightly");
			phrases.add("left");
			break;
		case TURN_LEFT_TIGHTLY:
            if(polish) {
                phrases.add("turn");
            }
			phrases.add("left_sharply");
			break;
		case TURN_RIGHT: 
            if(polish) {
                phrases.add("turn");
            }
			phrases.add("right");
			break;
		case TURN_RIGHT_SLIGHTLY:
            if(polish) {
                phrases.add("turn");
            }
			phrases.add("slightly");
			phrases.add("right");
			break;
		case TURN_RIGHT_TIGHTLY:
            if(polish) {
                phrases.add("turn");
            }
			phrases.add("right_sharply");
			break;
		case TURN_BACK:
			// Places "if_possible" before "back", so that a U-turn is voiced as conditional.
			phrases.add("if_possible");
			phrases.add("back");
			break;
		case WRONG_WAY:
			phrases.add("wrong_way");
			break;
		case DEVIATE: 
			phrases.add("deviate");
			break;
		case GENERIC_WARNING:
			// The instruction carries its own phrase key here, and it is added as given.
			phrases.add(i.key);
			break;
		case DESTINATION:
			phrases.add("end_of_route");
			break;
		case ARRIVAL:
			phrases.add("arrival");
			break;
		case WAYPOINT:
			if (i.third != Phrase.EMPTY)
				addOrdinal (phrases, i.third);
			phrases.add("waypoint");
			// Returning here keeps the third-phrase step below from running for waypoints.
			return;
		case REROUTING:
			phrases.add("rerouting");
			break;
		case REROUTING_CT: 
			phrases.add("rerouting_ct");
			break;
		case REROUTING_CT_LONG:
			phrases.add("rerouting_ct_long");
			break;
		case HOLD_LEFT_LANE:
			phrases.add("keep_left");
			break;
		case HOLD_RIGHT_LANE:
			phrases.add("keep_right");
			break;
		case SLOW_DOWN:
			phrases.add("slow_down");
			break;
		default:
			break;
		}
		
		if (Phrase.EMPTY != i.third) {
			// When isPlayable accepts the third phrase, addOrdinal handles it and the method
			// returns, so the numbered cases below apply only to phrases it rejects.
			if (isPlayable(i.third)) {
				addOrdinal(phrases, i.third);
				return;
			}
			
			// cases are ordinals of Phrase
			int ordinal = i.third.ordinal();
			switch (ordinal) {
			// Ordinal 15 voices "back", except after a destination phrase.
			case 15:
				if (i.second != Phrase.DESTINATION)
					phrases.add("back");
				break;
			// Ordinals 17 to 23 each map in order to "1st" to "7th", followed by "exit".
			case 17:
				phrases.add("1st");
				phrases.add("exit");
				break;
			case 18:
				phrases.add("2nd");
				phrases.add("exit");
				break;
			case 19:
				phrases.add("3rd");
				phrases.add("exit");
				break;
			case 20:
				phrases.add("4th");
				phrases.add("exit");
				break;
			case 21:
				phrases.add("5th");
				phrases.add("exit");
				break;
			case 22:
				phrases.add("6th");
				phrases.add("exit");
				break;
			case 23:
				phrases.add("7th");
				phrases.add("exit");
				break;
			default:
				break;				
			}
		}
	}
}

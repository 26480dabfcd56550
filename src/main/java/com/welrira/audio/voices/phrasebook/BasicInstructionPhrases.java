/*
 * Builds the spoken phrase-key sequence for one navigation instruction, using a small phrase set
 * in which exits are voiced as "sliproad". addWords appends keys to the caller's list in a fixed
 * order: an optional "then", a distance, "roundabout" when a third phrase is present, the
 * manoeuvre word, and then an ordinal or "back" taken from the third phrase. Waypoint instructions
 * leave early, after an optional ordinal and "waypoint". Every key it emits appears in
 * PHRASE_KEYS, except for the free-form key of a generic warning.
 */
package com.welrira.audio.voices.phrasebook;

import com.welrira.audio.VoiceInstruction;
import com.welrira.audio.voices.AbstractVoice;
import com.welrira.audio.voices.Phrase;

import java.util.List;

/**
 * Phrase set needed for ultra-basic commands.
 */

public class BasicInstructionPhrases extends AbstractVoice {
    private static final String TAG = "e";

	/**
	 * Every key that addWords can emit by name, grouped by its role in a sentence; a generic
	 * warning instead emits the instruction's own key.
	 */
	public static final String[] PHRASE_KEYS = new String[] {
	// Primary.
	"left",
	"right",
	"straight",
	"left_slightly",
	"left_tightly",
	"right_slightly",
	"right_tightly",
	"back",
	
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
	"sliproad",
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
	"destination",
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

	// Lanes
	"keep_left",
	"keep_right",

	// Speed warning
	"if_possible",
	"slow_down",
	
	"rerouting_ct",
	"rerouting_ct_long"
	};
	
	/**
	 * Appends to phrases and never clears the list. Example: skipFirst false, first _200_METRES,
	 * second TURN_RIGHT and a third phrase of ordinal 18 give "then", "200", "roundabout",
	 * "right", "2nd", "sliproad".
	 */
	@Override
	public final void addWords(List<String> phrases, VoiceInstruction i, boolean skipFirst, boolean polish) {
		// skipFirst is false when this instruction follows another in the same announcement, so it
		// is joined by "then".
		if (!skipFirst) {
			phrases.add("then");
		}
		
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
		

		// A non-empty third phrase marks the instruction as a roundabout one, but waypoints reuse
		// the third phrase for their ordinal and must not say "roundabout".
		if (Phrase.EMPTY != i.third && i.second != Phrase.WAYPOINT)
			phrases.add("roundabout");
		
		
		switch (i.second) {
		case STRAIGHT:
			phrases.add("straight");
			break;
		case TURN_LEFT:
			phrases.add("left");
			break;
		case TURN_LEFT_SLIGHTLY:
			phrases.add("left_slightly");
			break;
		case TURN_LEFT_TIGHTLY:
			phrases.add("left_tightly");
			break;
		case TURN_RIGHT: 
			phrases.add("right");
			break;
		case TURN_RIGHT_SLIGHTLY:
			phrases.add("right_slightly");
			break;
		case TURN_RIGHT_TIGHTLY:
			phrases.add("right_tightly");
			break;
		case TURN_BACK:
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
			phrases.add("destination");
			break;
		case ARRIVAL:
			phrases.add("arrival");
			break;
		// Returning here skips the third-phrase switch below, so a waypoint's ordinal is not also
		// voiced as an exit.
		case WAYPOINT:
			if (i.third != Phrase.EMPTY)
				addOrdinal(phrases, i.third);
			phrases.add("waypoint");
			return;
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
		}
		
		// Manoeuvres with no matching case above add nothing, but this step still runs for them.
		if (Phrase.EMPTY != i.third) {
			// cases are ordinals of Phrase
			int ordinal = i.third.ordinal();
			switch (ordinal) {
			// Ordinal 15 voices "back", except after a destination phrase.
			case 15:
				if (i.second != Phrase.DESTINATION)
					phrases.add("back");
				break;

			// Ordinals 17 to 23 each map in order to "1st" to "7th", followed by "sliproad".
			case 17:
				phrases.add("1st");
				phrases.add("sliproad");
				break;

			case 18:
				phrases.add("2nd");
				phrases.add("sliproad");
				break;

			case 19:
				phrases.add("3rd");
				phrases.add("sliproad");
				break;

			case 20:
				phrases.add("4th");
				phrases.add("sliproad");
				break;

			case 21:
				phrases.add("5th");
				phrases.add("sliproad");
				break;

			case 22:
				phrases.add("6th");
				phrases.add("sliproad");
				break;

			case 23:
				phrases.add("7th");
				phrases.add("sliproad");
				break;

			default:
				break;
			}
		}
	}
}

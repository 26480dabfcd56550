package com.welrira.audio.voices;

/**
 * The parts of a spoken instruction: distances, actions and ordinals. A voice turns each part into
 * sample keys. The id names the part's sample; playable marks the ordinals that a voice can speak
 * on their own (the waypoint ordinals), while the roundabout exit ordinals are spoken with an
 * "exit" or "sliproad" suffix.
 *
 * Two phrasebooks read the third part by position: TURN_BACK must stay at ordinal 15 and
 * _1ST_SLIP_ROAD to _7TH_SLIP_ROAD at ordinals 17 to 23.
 */
public enum Phrase {
	EMPTY(""),
	_50_METRES("50"),
	_100_METRES("100"),
	_200_METRES("200"),
	_300_METRES("300"),
	_500_METRES("500"),
	_1000_METRES("1000"),
	_2_KILOMETRES("2km"),
	STRAIGHT("straight"),
	TURN_LEFT("left"),
	TURN_LEFT_SLIGHTLY("left_slightly"),
	TURN_LEFT_TIGHTLY("left_tightly"),
	TURN_RIGHT("right"),
	TURN_RIGHT_SLIGHTLY("right_slightly"),
	TURN_RIGHT_TIGHTLY("right_tightly"),
	TURN_BACK("back"),
	WRONG_WAY("wrong_way"),
	_1ST_SLIP_ROAD("1st"),
	_2ND_SLIP_ROAD("2nd"),
	_3RD_SLIP_ROAD("3rd"),
	_4TH_SLIP_ROAD("4th"),
	_5TH_SLIP_ROAD("5th"),
	_6TH_SLIP_ROAD("6th"),
	_7TH_SLIP_ROAD("7th"),
	_3_KILOMETRES("3km"),
	_5_KILOMETRES("5km"),
	_1ST("1st", true),
	_2ND("2nd", true),
	_3RD("3rd", true),
	_4TH("4th", true),
	_5TH("5th", true),
	_6TH("6th", true),
	_7TH("7th", true),
	FIRST_WAYPOINT("waypoint"),
	SECOND_WAYPOINT("waypoint"),
	WAYPOINT("waypoint"),
	DEVIATE("deviate"),
	DESTINATION("destination"),
	ARRIVAL("arrival"),
	GENERIC_WARNING(""),
	REROUTING("rerouting"),
	REROUTING_CT("rerouting_ct"),
	REROUTING_CT_LONG("rerouting_ct_long"),
	HOLD_LEFT_LANE("keep_left"),
	HOLD_RIGHT_LANE("keep_right"),
	SLOW_DOWN("slow_down"),
	IC_IN("ic_in"),
	IC_OUT("ic_out"),
	TMC_ACCIDENT("tmc_accident"),
	TMC_ROAD_CONTROL("tmc_road_control");

	public final String id;
	public final boolean playable;

	Phrase(String id) {
		this(id, false);
	}

	Phrase(String id, boolean playable) {
		this.id = id;
		this.playable = playable;
	}
}

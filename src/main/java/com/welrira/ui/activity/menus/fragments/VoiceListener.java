package com.welrira.ui.activity.menus.fragments;

import com.welrira.net.protocol.objects.FavoriteLocation;

/**
 * Receives the result of a voice search started for a trip planner waypoint: either a recognised
 * place or the recognised text to search for.
 */
interface VoiceListener {

	void onLocationRecognized(FavoriteLocation location);

	void onTextRecognized(String voiceRecognitionText);
}

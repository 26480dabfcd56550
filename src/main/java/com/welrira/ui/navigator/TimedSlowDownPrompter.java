/*
 * Base for prompters that speak a fixed slow-down phrase through a 20000 ms Throttle. It also
 * provides a helper that picks one node of the map-matched segment, the end or the start, from the
 * access flags and the heading. Subclasses supply the per-fix logic and reset.
 */
package com.welrira.ui.navigator;

import com.welrira.audio.PhraseBatch;
import com.welrira.audio.PhrasePlayer;
import com.welrira.audio.VoiceInstruction;
import com.welrira.audio.voices.Phrase;
import com.welrira.datamodel.maps.LineItem;
import com.welrira.datamodel.maps.compact.CompactMapEntry;
import com.welrira.datamodel.maps.compact.MapIndex;
import com.welrira.ui.controller.RouteInfoFormatter;
import com.welrira.ui.location.LocationFix;
import com.welrira.utils.Throttle;

/**
 * Base for prompters that announce "slow down", at most once per 20 seconds.
 */
public abstract class TimedSlowDownPrompter extends NavigatorModule {
	
	private static final VoiceInstruction slowDownPrompt = new VoiceInstruction(Phrase.SLOW_DOWN);
		
	private final PhrasePlayer audioPlayer;
	private final Throttle cooldown;

	protected final RouteInfoFormatter controller;
	
	public TimedSlowDownPrompter(PhrasePlayer audioPlayer, RouteInfoFormatter controller) {
		this.audioPlayer = audioPlayer;
		this.cooldown = new Throttle(20000L);
		this.controller = controller;
	}

	/**
	 * Speaks with priority argument 2, the same value CbWarningNotifier passes, and only when the
	 * Throttle reports its interval elapsed; otherwise the call does nothing.
	 */
	protected final void announceIfReady() {
		if (this.cooldown.isIntervalElapsed()){
			audioPlayer.speak(new PhraseBatch(slowDownPrompt), 2);
		}
	}
	
	/**
	 * Both node entries are looked up before the choice. Example: with both access flags nonzero
	 * and a direction of π radians, the cosine is -1, so the start node is returned. A fix with no
	 * matched line item gives null.
	 */
	protected static CompactMapEntry selectSegmentEndpoint(LocationFix locationFix,
			MapIndex mapData) {
		
		final LineItem MapMatchedItem = locationFix.lineItem;
		
		if (MapMatchedItem != null) {
			// the end node is taken when exactly one of the flags is zero or the heading's cosine is non-negative
			boolean superlessPavement = (MapMatchedItem.getForwardAccess() == 0) != (MapMatchedItem
					.getBackwardAccess() == 0)
					|| Math.cos(locationFix.position.direction) >= 0.0;
			CompactMapEntry one = mapData.getEntry(MapMatchedItem.getStartNode());
			CompactMapEntry other = mapData.getEntry(MapMatchedItem.getEndNode());
			if (superlessPavement) {
				return other;
			} else {
				return one;
			}
		} else {
			return null;
		}
	}

	/**
	 * Per-fix hook; each subclass decides when to call announceIfReady.
	 */
	public abstract void onLocationChanged(LocationFix locationFix);
	
	public abstract void reset();
	
}

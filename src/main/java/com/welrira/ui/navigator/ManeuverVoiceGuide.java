/*
 * Builds spoken turn prompts from the route stops passed to onRoutesUpdated. The remaining
 * distance, less four seconds of travel at the current speed, is matched to a fixed distance
 * phrase. That phrase is joined with an anchor for a turn, a slip road, a waypoint ordinal or the
 * destination. onRouteChanged detects reroutes into pendingReroute, which the next onRoutesUpdated
 * or onNavigationFinished consumes. Every prompt goes through shouldPlay, which drops a batch
 * repeating the last first phrase within 60 seconds. canAnnounce gates all route prompts.
 * genericWarning reuses the same distance helpers for warning prompts.
 */
package com.welrira.ui.navigator;

import android.os.SystemClock;

import com.welrira.audio.AudioListener;
import com.welrira.audio.PhraseBatch;
import com.welrira.audio.PhrasePlayer;
import com.welrira.audio.VoiceInstruction;
import com.welrira.audio.voices.Phrase;
import com.welrira.net.protocol.objects.CompactEntry;
import com.welrira.net.protocol.objects.ManeuverKind;
import com.welrira.net.protocol.objects.NavigationCue;
import com.welrira.net.protocol.objects.NetLocation;
import com.welrira.net.protocol.objects.RouteElement;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.services.map.MapHost;
import com.welrira.services.navigation.RouteDefinition;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.location.LocationFix;

import java.util.ArrayList;
import java.util.List;

public final class ManeuverVoiceGuide extends NavigatorAdapter {
	public static final VoiceInstruction reroutingPrompt = new VoiceInstruction(Phrase.REROUTING);;
	public static final VoiceInstruction reroutingCtPrompt = new VoiceInstruction(Phrase.REROUTING_CT);;
	public static final VoiceInstruction reroutingCtLongPrompt = new VoiceInstruction(Phrase.REROUTING_CT_LONG);;
	private static final VoiceInstruction wrongWayPrompt = new VoiceInstruction(Phrase.WRONG_WAY);;
	private static final VoiceInstruction straightPrompt = new VoiceInstruction(Phrase.STRAIGHT);;
	private static final VoiceInstruction deviatePrompt = new VoiceInstruction(Phrase.DEVIATE);;
	/**
	 * Not assigned anywhere in this class; canAnnounce requires it to be true.
	 */
	public volatile boolean enabled;
	private final AudioListener voiceLibrary;
	public final DefaultRegistry settings;
	private final PhrasePlayer audioPlayer;
	/**
	 * When set, the next reroute that would play the straight prompt is skipped once, and this
	 * flag is cleared instead.
	 */
	protected boolean suppressed;
	private final MapHost routeService;
	/**
	 * lastPrompt and lastPromptTime are the de-duplication state that playPrompt and playPhrase
	 * share through shouldPlay.
	 */
	private PhraseBatch lastPrompt;
	public boolean announced;
	private long lastPromptTime;
	/**
	 * Anchor of the previous route change, compared with the next one to detect a reroute.
	 */
	private NetLocation lastManeuver;
	private boolean pendingReroute;
	public long lastLongCtMessageTime;
	
	public ManeuverVoiceGuide(AudioListener voiceLibrary, MapHost routeService,
			PhrasePlayer audioPlayer, DefaultRegistry settings) {
		this.voiceLibrary = voiceLibrary;
		this.settings = settings;
		this.audioPlayer = audioPlayer;
		this.routeService = routeService;
		this.lastLongCtMessageTime = settings.getLong(RegistryKeys.LAST_LONG_CT_REROUTING_MSG);
	}
	
	@Override
	public final void onRouteChanged(int routeType, NetLocation anchorPoint) {
		// && binds tighter than ||, so a reroute is flagged when the route type is not 3 and
		// either the new anchor is null or a known previous anchor differs from it. The first
		// anchor after construction therefore does not count.
		pendingReroute = routeType != 3 && (lastManeuver != null && !lastManeuver.equals(anchorPoint) || anchorPoint == null);
		
		if (pendingReroute) {
			// Clearing the last prompt lets the first prompt on the new route pass shouldPlay even
			// if it repeats the old one.
			lastPromptTime = 0L;
			lastPrompt = null;
		}
		
		lastManeuver = anchorPoint;
		announced = false;
	}
	
	public final void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	@Override
	public final void onRoutesUpdated(RouteStop[] routes, float speed) {
		// Returning here leaves pendingReroute set, so the first update that may announce still
		// sees it.
		if (!canAnnounce()) {
			return;
		}
		
		List<VoiceInstruction> instructions = new ArrayList<VoiceInstruction>(2);
		double previousDistance = 0.0;
		Phrase lastInstruction = null;
		Phrase anchorPhrase = null;

		for (RouteStop routeStops : routes) {
			boolean finalInstruction;
			VoiceInstruction instruction = null;
			ManeuverKind maneuver = routeStops.descriptor.payload;
			RouteElement element = routeStops.descriptor;
			
			if ((maneuver instanceof CompactEntry)) {
				double distance = routeStops.distance;
				// For the first stop previousDistance starts at 0, so it becomes the stop's own
				// distance.
				previousDistance = distance - previousDistance;
				anchorPhrase = Phrase.DESTINATION;
				
				if (instructions.isEmpty() || lastInstruction == null || lastInstruction == Phrase.EMPTY) {
					// Example at speed 90: four seconds of travel is 0.1, so a stop at 0.6 gives
					// 0.5.
					float audiblePromptDistance = distanceToTurn(speed, distance);
					
					final float MAX_ROUTE_VOICE_PROMPT_DISTANCE = 5.05f;
					// A distance of 5.05 or more yields no instruction.
					if (audiblePromptDistance < MAX_ROUTE_VOICE_PROMPT_DISTANCE) {
						// For a following stop the phrase describes the gap from the previous
						// stop. For example, 0.2 gives _200_METRES, under 0.075 gives EMPTY, and
						// above 1.3 gives null, which ends the scan.
						if (!instructions.isEmpty()) {
							if (previousDistance < 0.075f) {
								lastInstruction = Phrase.EMPTY;
							} else if (previousDistance < 0.15f) {
								lastInstruction = Phrase._100_METRES;
							} else if (previousDistance < 0.25f) {
								lastInstruction = Phrase._200_METRES;
							} else if (previousDistance < 0.45f) {
								lastInstruction = Phrase._300_METRES;
							} else if (previousDistance < 0.75f) {
								lastInstruction = Phrase._500_METRES;
							} else if (previousDistance <= 1.3f) {
								lastInstruction = Phrase._1000_METRES;
							} else {
								lastInstruction = null;
							}
						} else if (isImminent(speed, previousDistance)) {
							lastInstruction = Phrase.EMPTY;
							if (routeStops.isFinalPaidStop()) {
								anchorPhrase = Phrase.ARRIVAL;
							}
						} else {
							// A distance near none of the fixed marks yields null, so no prompt is
							// given on this update. A muted phrase is dropped the same way.
							lastInstruction = phraseForDistance(audiblePromptDistance, false);
							if (lastInstruction != null) {
								if (voiceLibrary.isPhraseMuted(lastInstruction)) {
									lastInstruction = null;
								}
							}
						}

						if (lastInstruction != null) {
							if (routeStops.isFinalPaidStop()) {
								instruction = new VoiceInstruction(lastInstruction, anchorPhrase, Phrase.EMPTY);
							} else {
								Phrase anchor = null;
								Phrase localFixAnchor = Phrase.EMPTY;
								if ((maneuver instanceof NavigationCue)) {
									NavigationCue navigationCue = (NavigationCue) maneuver;

									// find anchor for turn instruction
									if (navigationCue.descent != null) {
										// A descent whose low eight bits are all set is spoken as
										// destination plus turn back. Values 1 to 7 name the slip
										// road, and any other value adds nothing.
										if ((navigationCue.descent & 0xFF) == 255) {
											anchor = Phrase.DESTINATION;
											localFixAnchor = Phrase.TURN_BACK;
										} else {
											// phraseForTurn returns null for unmapped codes, which
											// suppresses the instruction at the anchor check
											// below.
											anchor = phraseForTurn(navigationCue.turn);
											switch (navigationCue.descent) {
											case 1:
												localFixAnchor = Phrase._1ST_SLIP_ROAD;
												break;
											case 2:
												localFixAnchor = Phrase._2ND_SLIP_ROAD;
												break;
											case 3:
												localFixAnchor = Phrase._3RD_SLIP_ROAD;
												break;
											case 4:
												localFixAnchor = Phrase._4TH_SLIP_ROAD;
												break;
											case 5:
												localFixAnchor = Phrase._5TH_SLIP_ROAD;
												break;
											case 6:
												localFixAnchor = Phrase._6TH_SLIP_ROAD;
												break;
											case 7:
												localFixAnchor = Phrase._7TH_SLIP_ROAD;
												break;
											default:
												localFixAnchor = Phrase.EMPTY;
											}
										}

									} else {
										anchor = phraseForTurn(navigationCue.turn);
									}
								} else if ((maneuver instanceof Waypoint)) {
									RouteDefinition route = routeStops.route;
									Waypoint tmp = (Waypoint) routeStops.descriptor.payload;
									// indexOf gives 0 for the first waypoint, which stays
									// unannounced. Indexes 1 to 7 get an ordinal. Larger indexes,
									// or -1 for a waypoint not in the list, are announced without
									// one.
									int i = route.waypoints.indexOf(tmp);

									if (i != 0) {
										switch (i) {
										case 1:
											localFixAnchor = Phrase._1ST;
											break;
										case 2:
											localFixAnchor = Phrase._2ND;
											break;
										case 3:
											localFixAnchor = Phrase._3RD;
											break;
										case 4:
											localFixAnchor = Phrase._4TH;
											break;
										case 5:
											localFixAnchor = Phrase._5TH;
											break;
										case 6:
											localFixAnchor = Phrase._6TH;
											break;
										case 7:
											localFixAnchor = Phrase._7TH;
											break;
										default:
											localFixAnchor = Phrase.EMPTY;
										}

										anchor = Phrase.WAYPOINT;
									} else {
										// the first waypoint is not announced
										anchor = null;
									}
								}

								// generate instruction, if we have turn hint anchor
								if (anchor != null)
									instruction = new VoiceInstruction(lastInstruction, anchor, localFixAnchor);
								else
									instruction = null;
							}
						} else {
							instruction = null;
						}
					} else {
						instruction = null;
					}
				}
				
				// A stop that yields no instruction ends the scan.
				finalInstruction = instruction != null;
				if (!finalInstruction)
					break;
				instructions.add(instruction);
				if (!routeStops.isFinalPaidStop()) {
					maneuver = routeStops.descriptor.payload;
					// && binds tighter than ||, so the scan stops after a cue with a descent whose
					// instruction's second field is DESTINATION, or once two instructions are
					// held.
					if ((maneuver instanceof NavigationCue) && ((NavigationCue) maneuver).descent != null
							&& instruction.second == Phrase.DESTINATION || instructions.size() > 1) {
						break;
					}

					// The stop's full distance becomes the base for the next stop's gap.
					previousDistance = distance;
				} else {
					break;
				}
			}
			
			// The scan moves to the next stop only when isLast is TRUE; null counts as false, and
			// route elements carry no such flag.
			break;
		}
		
		// After a reroute with nothing to say and the first stop more than 0.5 away, the straight
		// prompt plays unless suppressed is set; that flag is spent here.
		if (pendingReroute && instructions.isEmpty() && routes.length > 0 && routes[0].distance > 0.5) {
			if (!suppressed) {
				// This must run before pendingReroute is cleared below, because
				// onNavigationFinished only plays while the flag is set.
				onNavigationFinished();
			} else suppressed = false;
		}
		
		pendingReroute = false;
		
		if (!instructions.isEmpty()) {
			PhraseBatch batch = new PhraseBatch(instructions.toArray(new VoiceInstruction[instructions.size()]));
			playPrompt(batch);
		}
	}

	@Override
	public final void onNavigationFinished() {
		// Plays the straight prompt at most once per reroute, since the flag is cleared right
		// after.
		if (pendingReroute) {
			playPrompt(new PhraseBatch(straightPrompt));
			pendingReroute = false;
		}
	}
	
	/**
	 * Five conditions must all hold: route mode, a current route, enabled, a player, and manoeuvre
	 * sounds turned on in settings.
	 */
	public final boolean canAnnounce() {
		RouteDefinition route = routeService.getCurrentRoute();
		return routeService.isRouteMode() && route != null && enabled && audioPlayer != null && settings.getBoolean(RegistryKeys.MANOUVRE_SOUNDS_ENABLED);
	}
	
	@Override
	public final void onWaypointStateChanged(HandlingWaypointState state) {
		// Only the CHOOSE state triggers the deviate prompt.
		if (state == HandlingWaypointState.CHOOSE && canAnnounce()) {
			playPhrase(deviatePrompt);
		}
	}
	
	@Override
	public final void onLocationInvalid(LocationFix locationFix) {
		// A fix off the route lies wholly off it: a new route is asked for, and announced when
		// prompts may be played.
		if (routeService.shouldReroute(100.0, locationFix.position.locationInfo) && canAnnounce()) {
			playPrompt(new PhraseBatch(reroutingPrompt));
		}
	}
	
	@Override
	public final void onNavigationReset() {
		if (canAnnounce()) {
			playPrompt(PhraseBatch.ofPhrase(wrongWayPrompt));
		}
	}
	
	/**
	 * Shares the de-duplication state with playPrompt but speaks the single instruction through
	 * speakSingle.
	 */
	public final void playPhrase(VoiceInstruction instruction) {
		PhraseBatch batch = new PhraseBatch(instruction);
		if (shouldPlay(batch)) {
			audioPlayer.speakSingle(instruction);
			markPlayed(batch);
		}
	}
	
	private void markPlayed(PhraseBatch batch) {
		lastPromptTime = SystemClock.elapsedRealtime();
		lastPrompt = batch;
	}
	
	private boolean shouldPlay(PhraseBatch batch) {
		// More than 60000 ms since the last prompt lets anything play. Within that window, only a
		// batch whose first phrase differs from the last one plays, so the same turn prompt 30 s
		// later is dropped.
		if (SystemClock.elapsedRealtime() - lastPromptTime > 60000) {
			return true;
		}
		
		return lastPrompt == null || !lastPrompt.phrases[0].equals(batch.phrases[0]);
	}
	
	private static double distanceTravelled(long millis, double speed) {
		// NaN or negative speed counts as standing still. Otherwise the result is speed times
		// milliseconds over 3600000, that is distance per hour times hours: speed 90 over 4000 ms
		// gives 0.1.
		if (Double.isNaN(speed) || speed < 0.0) {
			return 0.0;
		}
		
		return speed * (millis) / 3600000.0;
	}
	
	private static float distanceToTurn(float speed, double localFixDistance) {
		double preLData = 4000;
		// Subtracts the distance covered in 4000 ms. At speed 0 the distance is returned
		// unchanged, and the result is negative when the stop is nearer than that.
		double minimumLocalFixDistance = distanceTravelled((long) preLData, speed);
		return ((float) (localFixDistance - minimumLocalFixDistance));
	}

	private static boolean isImminent(float speed, double localFixDistance) {
		double preLVoiceMessageTime = 2000;
		double preLVoiceSpeedLower = distanceTravelled((long) preLVoiceMessageTime, speed);
		double preLData = 0.04f;
		// Example at speed 90: 2000 ms of travel is 0.05, so distances under 0.09 count as
		// imminent.
		return localFixDistance < preLVoiceSpeedLower + preLData;
	}

	private static Phrase phraseForDistance(float distanceToTurn, boolean urgent) {
		// The tolerance grows with distance. At 0.2 it is (1/4.1 + 0.03) * 0.1 ≈ 0.027; at 0.5 it
		// is (1/7.1 + 0.03) * 0.25 ≈ 0.043, so 0.46 to 0.54 match _500_METRES.
		float epsilon = (1f / (10 * distanceToTurn + 2.1f) + 0.03f) * distanceToTurn / 2f;
		if (urgent) {
			// Urgent matching uses a fixed 0.04 for marks up to 0.3 and 0.15 for the farther
			// marks.
			epsilon = .04f;
		}

		float farEpsilon = urgent ? .15f : epsilon;

		// The 50 m window is a fixed inclusive range checked first. The other marks are tested in
		// rising order, and the first match wins.
		if (0.05f <= distanceToTurn && distanceToTurn <= 0.075f) {
			return Phrase._50_METRES;
		} else if (Math.abs(distanceToTurn - 0.1f) < epsilon) {
			return Phrase._100_METRES;
		} else if (Math.abs(distanceToTurn - 0.2f) < epsilon) {
			return Phrase._200_METRES;
		} else if (Math.abs(distanceToTurn - 0.3f) < epsilon) {
			return Phrase._300_METRES;
		} else if (Math.abs(distanceToTurn - 0.5f) < farEpsilon) {
			return Phrase._500_METRES;
		} else if (Math.abs(distanceToTurn - 1.0f) < farEpsilon) {
			return Phrase._1000_METRES;
		} else if (Math.abs(distanceToTurn - 2.0f) < farEpsilon) {
			return Phrase._2_KILOMETRES;
		} else if (Math.abs(distanceToTurn - 3.0f) < farEpsilon) {
			return Phrase._3_KILOMETRES;
		} else if (Math.abs(distanceToTurn - 5.0f) < farEpsilon && distanceToTurn <= 5.05f) {
			return Phrase._5_KILOMETRES;
		} else {
			return null;
		}
	}

	/**
	 * Codes 0 to 7, 10 and 11 map to phrases; any other code returns null.
	 */
	private static Phrase phraseForTurn(byte direction) {
		Phrase phrase = null;

		switch (direction) {
			case 0:
				phrase = Phrase.STRAIGHT;
				break;
			case 1:
				phrase = Phrase.TURN_LEFT_SLIGHTLY;
				break;
			case 2:
				phrase = Phrase.TURN_RIGHT_SLIGHTLY;
				break;
			case 3:
				phrase = Phrase.TURN_LEFT;
				break;
			case 4:
				phrase = Phrase.TURN_RIGHT;
				break;
			case 5:
				phrase = Phrase.TURN_LEFT_TIGHTLY;
				break;
			case 6:
				phrase = Phrase.TURN_RIGHT_TIGHTLY;
				break;
			case 7:
				phrase = Phrase.TURN_BACK;
				break;
			case 10:
				phrase = Phrase.HOLD_LEFT_LANE;
				break;
			case 11:
				phrase = Phrase.HOLD_RIGHT_LANE;
				break;
		}
		return phrase;
	}
	
	/**
	 * Only a distance under 1.1 after subtracting four seconds of travel gets a prompt, with EMPTY
	 * as its distance phrase when imminent. Example at speed 72: a distance of 0.58 leaves 0.5,
	 * which is not imminent (0.58 ≥ 0.08), and urgent matching gives _500_METRES.
	 */
	public static VoiceInstruction genericWarning(String warningCode, AudioListener voiceLibrary, double distance, float speed) {
		float distanceToWarning = distanceToTurn(speed, distance);
		Phrase distancePhrase = null;

		if (distanceToWarning < 1.1f) {
			distancePhrase = Phrase.EMPTY;
			if (!isImminent(speed, distance)) {
				distancePhrase = phraseForDistance(distanceToWarning, true);
				if (distancePhrase != null) {
					if (voiceLibrary.isPhraseMuted(distancePhrase)) {
						distancePhrase = null;
					}
				}
			}
			
			if (distancePhrase != null) {
				return new VoiceInstruction(distancePhrase, Phrase.GENERIC_WARNING, Phrase.EMPTY, warningCode);
			}
		}
		
		return null;
	}
	
	/**
	 * Speaks the batch with priority argument 1 and records it only when shouldPlay accepts it.
	 */
	public final void playPrompt(PhraseBatch batch) {
		if (shouldPlay(batch)) {
			audioPlayer.speak(batch, 1);
			markPlayed(batch);
		}
	}
}

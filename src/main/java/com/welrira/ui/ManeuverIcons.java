/*
 * Chooses the SVG icon key for a route maneuver. The final stop always gets the destination icon,
 * and navigation cues pick a turn icon from their turn code, using the R-prefixed set when a
 * descent value is present. Waypoints show the straight icon, and fromNavigator adapts a RouteStop
 * to the same lookup.
 */
package com.welrira.ui;

import com.welrira.net.protocol.objects.ManeuverKind;
import com.welrira.net.protocol.objects.NavigationCue;
import com.welrira.net.protocol.objects.RouteElement;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.resources.ResourceIds;
import com.welrira.ui.graphics.DrawableKey;
import com.welrira.ui.navigator.RouteStop;

public final class ManeuverIcons {


	public static DrawableKey forManeuver(RouteElement descriptor, boolean finalStop) {

		// Checked before descriptor is read, so the descriptor is not used for the final stop.
		if(finalStop) {
			return DrawableKey.forSvg(ResourceIds.strings.svg_m_DESTINATION);
		}

		ManeuverKind payload = descriptor.payload;

		if(payload instanceof NavigationCue) {
			NavigationCue maneuver = (NavigationCue) payload;
			Byte descent = maneuver.descent;
			byte turn = maneuver.turn;

			// Example: descent 3 with turn 4 gives svg_m_R_RIGHT, while a null descent with turn 4
			// gives svg_m_RIGHT; a descent of -1 overrides any turn.
			if(descent != null) {
				if(descent == -1) {
					return DrawableKey.forSvg(ResourceIds.strings.svg_m_DESTINATION);
				}
				switch(turn) {
					case 0:
						return DrawableKey.forSvg(ResourceIds.strings.svg_m_R_STRAIGHT);
					case 1:
						return DrawableKey.forSvg(ResourceIds.strings.svg_m_R_HALF_LEFT);
					case 2:
						return DrawableKey.forSvg(ResourceIds.strings.svg_m_R_HALF_RIGHT);
					case 3:
						return DrawableKey.forSvg(ResourceIds.strings.svg_m_R_LEFT);
					case 4:
						return DrawableKey.forSvg(ResourceIds.strings.svg_m_R_RIGHT);
					case 5:
						return DrawableKey.forSvg(ResourceIds.strings.svg_m_R_SHARP_LEFT);
					case 6:
						return DrawableKey.forSvg(ResourceIds.strings.svg_m_R_SHARP_RIGHT);
					case 7:
						return DrawableKey.forSvg(ResourceIds.strings.svg_m_R_U_TURN);
				}
			}

			// Also reached when descent is set but turn is 10 or 11, so those turns keep their
			// plain icons.
			switch(turn) {
			case 0:
				return DrawableKey.forSvg(ResourceIds.strings.svg_m_STRAIGHT);
			case 1:
				return DrawableKey.forSvg(ResourceIds.strings.svg_m_HALF_LEFT);
			case 2:
				return DrawableKey.forSvg(ResourceIds.strings.svg_m_HALF_RIGHT);
			case 3:
				return DrawableKey.forSvg(ResourceIds.strings.svg_m_LEFT);
			case 4:
				return DrawableKey.forSvg(ResourceIds.strings.svg_m_RIGHT);
			case 5:
				return DrawableKey.forSvg(ResourceIds.strings.svg_m_SHARP_LEFT);
			case 6:
				return DrawableKey.forSvg(ResourceIds.strings.svg_m_SHARP_RIGHT);
			case 7:
				return DrawableKey.forSvg(ResourceIds.strings.svg_m_U_TURN);
			case 10:
				return DrawableKey.forSvg(ResourceIds.strings.svg_m_KEEP_LEFT);
			case 11:
				return DrawableKey.forSvg(ResourceIds.strings.svg_m_KEEP_RIGHT);
			}
		}
		else if(payload instanceof Waypoint) {
			return DrawableKey.forSvg(ResourceIds.strings.svg_m_STRAIGHT);
		}

		// Turn codes 8, 9 or above 11, and payloads that are neither cue nor waypoint, including
		// null, yield no key.
		return null;
	}

	public static DrawableKey fromNavigator(RouteStop routeStop) {
		return forManeuver(routeStop.descriptor, routeStop.isFinalPaidStop());
	}



}

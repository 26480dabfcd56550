/*
 * One turn instruction as a compact entry: a turn code, an optional descent, a name and an
 * optional uncertain flag, read from and written to a TypedBundle. toString maps the turn code to
 * a maneuver label and uses the presence of descent to choose between a roundabout form and a
 * plain form.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;

public final class NavigationCue implements CompactEntry {

    /**
     * Codes that toString knows are -1 through 8, 10 and 11.
     */
    public final byte turn;

    public final Byte descent;

    public final String name;

    private final Boolean uncertain;

    /**
     * descent and uncertain are read as boxed values, so they stay null when the bundle has no
     * such entry.
     */
    public NavigationCue(TypedBundle bundle) {
        this.turn = bundle.getByte("turn");
        this.descent = bundle.getByte("descent");
        this.name = bundle.getString("name");
        this.uncertain = bundle.getBoolean("uncertain");
    }

    /**
     * Writes descent and uncertain only when present, so absent values stay absent after a round
     * trip.
     */
    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("turn", turn);

        if (descent != null)
            bundle.put("descent", descent.byteValue());

        bundle.put("name", name);

        if (uncertain != null)
            bundle.put("uncertain", uncertain.booleanValue());

        return bundle;
    }

    /**
     * Turn 8 with descent 2 gives "ROUNDABOUT MANEUVER [ROUNDABOUT_ENTER - descent 2]", and turn 3
     * with no descent gives "MANEUVER [TURN_LEFT]". Any code without a case, such as 9, returns
     * the fixed unknown text before descent is looked at.
     */
    @Override
    public final String toString() {
        String maneuver;

        switch (turn) {
            case -1:
                maneuver = "PASS_JUNCTION";
                break;
            case 0:
                maneuver = "GO_STRAIGHT";
                break;
            case 1:
                maneuver = "TURN_SLIGHTLY_LEFT";
                break;
            case 2:
                maneuver = "TURN_SLIGHTLY_RIGHT";
                break;
            case 3:
                maneuver = "TURN_LEFT";
                break;
            case 4:
                maneuver = "TURN_RIGHT";
                break;
            case 5:
                maneuver = "TURN_SHARPLY_LEFT";
                break;
            case 6:
                maneuver = "TURN_SHARPLY_RIGHT";
                break;
            case 7:
                maneuver = "TURN_BACK";
                break;
            case 8:
                maneuver = "ROUNDABOUT_ENTER";
                break;
            case 10:
                maneuver = "HOLD_LEFT_LANE";
                break;
            case 11:
                maneuver = "HOLD_RIGHT_LANE";
                break;
            default:
                return "Unknown NavigationCue turn";
        }

        if (descent != null) {
            return "ROUNDABOUT MANEUVER [" + maneuver + " - descent " + descent + "]";
        } else {
            return "MANEUVER [" + maneuver + "]";
        }
    }
}

/*
 * Keeps one note per planner waypoint, keyed by the waypoint the resolver finds for a view.
 */
package com.welrira.ui.controller;

import android.view.View;

import com.welrira.ui.utils.PlannerWaypoint;
import com.welrira.view.HintsTextView;

import java.util.HashMap;
import java.util.Map;

public final class PlannerWaypointNotes {
    /**
     * Keyed through PlannerWaypoint's equals and hashCode, so the resolver has to return matching
     * keys for the same waypoint.
     */
    public final Map<PlannerWaypoint, String> notesByWaypoint = new HashMap<PlannerWaypoint, String>();
    final WaypointResolver resolver;

    public interface WaypointResolver {
        PlannerWaypoint resolveWaypoint(View view);
    }

    public PlannerWaypointNotes(WaypointResolver resolver) {
        this.resolver = resolver;
    }

    public void setNote(HintsTextView waypointInputText, String newWaypointNote) {
        // Only text the user typed changes a note; the text is trimmed, and a null or blank result
        // removes the waypoint's note instead of storing an empty one.
        if (waypointInputText.userInput) {
            if (newWaypointNote != null) newWaypointNote = newWaypointNote.trim();
            PlannerWaypoint waypoint = resolver.resolveWaypoint(waypointInputText);

            if (newWaypointNote != null && newWaypointNote.length() > 0) {
                notesByWaypoint.put(waypoint, newWaypointNote);
            }
            else if (notesByWaypoint.containsKey(waypoint)) {
                notesByWaypoint.remove(waypoint);
            }
        }
    }

    public String getNote(View view) {
        PlannerWaypoint key = resolver.resolveWaypoint(view);
        // Null when the waypoint has no note.
        return notesByWaypoint.get(key);
    }
}

/*
 * Infers driving from GPS speed. Each location update joins a five-entry window, and an average
 * speedKmh of at least 12 sets DRIVING. More than 900000 ms after the last such average,
 * NOT_DRIVING is set instead. Every change passes through setState, which picks one listener
 * callback and logs a state summary. reset returns a stale state to UNKNOWN.
 */
package com.welrira.services.useractivity

import com.welrira.net.protocol.objects.LocationInfo
import com.welrira.services.core.logs.ClientEventLogger
import com.welrira.services.core.logs.LogCategory
import com.welrira.services.gps.PositionListener
import java.text.DateFormat
import java.util.LinkedList

class GpsBasedActivityRecognizer : PositionListener, DrivingStateSource {
    private enum class State { DRIVING, NOT_DRIVING, UNKNOWN }

    private val recentLocations = LinkedList<LocationInfo>()
    private val listeners = mutableListOf<ActivityObserver>()

    private var state = State.UNKNOWN

    /**
     * Stays -1 until the first driving-speed average, keeping isUnknown true, so the NOT_DRIVING
     * timeout cannot fire before driving was seen.
     */
    @Volatile
    private var lastDrivingTimestamp: Long = -1L

    override fun isNotDriving(): Boolean = state == State.NOT_DRIVING

    override fun isUnknown(): Boolean = state == State.UNKNOWN || lastDrivingTimestamp < 0

    @Synchronized
    override fun onLocationUpdate(isValid: Boolean, loc: LocationInfo?, correctionDistance: Float) {
        // A null location leaves the window unchanged, but the average is still re-evaluated.
        loc?.let { addLocation(recentLocations, it) }
        val now = System.currentTimeMillis()
        // Speeds 10, 14, 15, 11, 12 average 12.4, which refreshes the timestamp and sets DRIVING.
        // An empty window averages NaN, which fails the comparison.
        if (averageSpeed(recentLocations) >= drivingThreshold) {
            lastDrivingTimestamp = now
            setState(State.DRIVING)
            return
        } else if (!isUnknown() && now - lastDrivingTimestamp > activityTimeout) {
            setState(State.NOT_DRIVING)
        }
    }

    override fun reset() {
        val now = System.currentTimeMillis()
        // An unknown state is left untouched.
        if (!isUnknown() && now - lastDrivingTimestamp > activityTimeout) {
            setState(State.UNKNOWN)
        }
    }

    @Synchronized
    private fun setState(newState: State) {
        // Repeated states are ignored. NOT_DRIVING reached from DRIVING calls onActivityStarted,
        // and any entry into DRIVING calls onActivityReset. Any other change, such as to UNKNOWN
        // via reset, calls onActivityStopped.
        if (newState != state) {
            val previousState = state
            state = newState
            if (state == State.NOT_DRIVING && previousState == State.DRIVING) {
                notifyDrivingFinished()
            } else if (state == State.DRIVING) {
                notifyDrivingStarted()
            } else {
                notifyOther()
            }
        }
    }

    @Synchronized
    private fun notifyOther() {
        for (listener in listeners) {
            listener.onActivityStopped()
        }

        ClientEventLogger.getInstance()
            .log(LogCategory.SYSTEM, TAG, "On something other happened %s", describeState())
    }

    @Synchronized
    private fun notifyDrivingFinished() {
        for (listener in listeners) {
            listener.onActivityStarted()
        }

        ClientEventLogger.getInstance()
            .log(LogCategory.SYSTEM, TAG, "On driving finished occurred %s", describeState())
    }

    @Synchronized
    private fun notifyDrivingStarted() {
        for (listener in listeners) {
            listener.onActivityReset()
        }

        ClientEventLogger.getInstance()
            .log(LogCategory.SYSTEM, TAG, "On driving might started %s", describeState())
    }

    override fun addListener(listener: ActivityObserver) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @Synchronized
    private fun describeState(): String = "previousDrivingTimestamp=${
        DateFormat.getDateTimeInstance().format(
            lastDrivingTimestamp
        )
    };\n" +
            "queueSize=${recentLocations.size}, " +
            "avgSpeed=${averageSpeed(recentLocations)}"

    //    3,6 km/h = 1 m/s
    @Synchronized
    private fun averageSpeed(locations: LinkedList<LocationInfo>) =
        locations.map { loc -> loc.speedKmh }.average()

    // Keeps only the five most recent locations
    @Synchronized
    private fun addLocation(q: LinkedList<LocationInfo>, v: LocationInfo) {
        // Removes size-4 head entries before appending, so size 5 drops one and the window never
        // exceeds five.
        if (q.size >= 5) {
            repeat(q.size - 5 + 1) { q.removeAt(0) }
        }
        q.add(v)
    }

    companion object {
        private const val TAG = "GpsBasedActivityRecognizer"
        private const val drivingThreshold = 12.0
        private const val activityTimeout = 900000L
    }
}

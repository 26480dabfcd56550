/*
 * Feeds activity-recognition results into a buffered history and drops entries older than five
 * minutes. It then has an IMovementDetector classify what is left. The stored movement type
 * answers the DrivingStateSource queries. A change away from DRIVING calls onActivityStarted on
 * every registered listener.
 */
package com.welrira.services.useractivity

import android.content.Context
import com.welrira.net.protocol.objects.DetectedActivityList
import com.welrira.services.useractivity.movementdetection.IMovementDetector

open class DetectedActivityRecognizer(context: Context, private val movementDetector: IMovementDetector) :
    ActivityBuffer(context), DrivingStateSource {

    private val listeners = mutableListOf<ActivityObserver>()

    @Volatile
    private var movementType = IMovementDetector.MovementType.UNKNOWN

    override fun addListener(listener: ActivityObserver) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Only OTHER counts as not driving, so ON_FOOT or CYCLING make both this and isUnknown return
     * false.
     */
    override fun isNotDriving(): Boolean = movementType == IMovementDetector.MovementType.OTHER

    override fun isUnknown(): Boolean = movementType == IMovementDetector.MovementType.UNKNOWN

    @Synchronized
    override fun add(activityList: DetectedActivityList) {
        val now = System.currentTimeMillis()
        // Keep only the history of the last five minutes
        val filteredActivities = activities.filter { now - it.timestamp.time <= 300000L }
        activities.clear()
        activities.addAll(filteredActivities)
        super.add(activityList)
        // Runs after pruning and super.add in the same synchronized call, so classification sees
        // the trimmed history.
        updateMovementType()
    }

    private fun updateMovementType() {
        val oldMovementType = movementType
        val newMovementType = movementDetector.detectMovementType(activities)

        // Only a change from DRIVING to another type notifies listeners; entering DRIVING notifies
        // nobody.
        if (newMovementType != oldMovementType) {
            for (listener in listeners) {
                // Driving stopped - notify system of what's happening
                if (oldMovementType == IMovementDetector.MovementType.DRIVING && newMovementType != IMovementDetector.MovementType.DRIVING) {
                    listener.onActivityStarted()
                }
            }
        }

        // Stored after notification, so queries made by listeners still see the old type.
        movementType = newMovementType
    }
}

/*
 * Declares the movement-classification contract and maps raw detected-activity ids onto coarse
 * movement types.
 */
package com.welrira.services.useractivity.movementdetection

import com.welrira.net.protocol.objects.DetectedActivityList

interface IMovementDetector {
    fun detectMovementType(detectedActivities: List<DetectedActivityList>): MovementType

    // Each type lists the detected activity ids that belong to it
    enum class MovementType(private val activityIds: List<Int>) {
        ON_FOOT(listOf(2, 7, 8)),
        DRIVING(listOf(0)),
        CYCLING(listOf(1)),
        OTHER(listOf(3, 4, 5)),
        UNKNOWN(listOf());

        companion object {
            /**
             * Returns the first type whose list holds the id. Unlisted ids such as 6 or -1 map to
             * UNKNOWN, whose list is empty.
             */
            fun fromActivityId(activityId: Int) = values().firstOrNull { it.activityIds.contains(activityId) } ?: UNKNOWN
        }
    }

    companion object
}

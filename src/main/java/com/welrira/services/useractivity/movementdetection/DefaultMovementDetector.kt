package com.welrira.services.useractivity.movementdetection

import com.welrira.net.protocol.objects.DetectedActivityEntry
import com.welrira.net.protocol.objects.DetectedActivityList

/**
 * Keeps the last accepted type between calls; a differing type must win enough recent samples to
 * replace it.
 */
class DefaultMovementDetector : IMovementDetector {
    @Volatile
    private var currentMovementType = IMovementDetector.MovementType.UNKNOWN

    override fun detectMovementType(detectedActivities: List<DetectedActivityList>): IMovementDetector.MovementType {
        val activityList = detectedActivities
                // Newest measurements first
                .sortedWith(compareByDescending<DetectedActivityList> { it.timestamp })
                .filter {
                    // A list stays if any of its entries passes the threshold, even when its top
                    // entry does not.
                    it.firstOrNull { detectedActivity ->
                        // OTHER needs a higher confidence to be trusted
                        detectedActivity.confidence > when (IMovementDetector.MovementType.fromActivityId(detectedActivity.activityId)) {
                            IMovementDetector.MovementType.OTHER -> 90
                            else -> 80
                        }
                    } != null
                }

        // If we don't have any trusted data, we hold previous activity type.
        if (activityList.isEmpty()) return currentMovementType

        // Instead of taking first element for comparison, we are going to pick a representative from each set of
        // potentially detected activities and combine them all to choose one activity type.
        val topActivity = selectTopActivity(activityList.first())
        // A list with no entries gives a null top, which maps through -1 to UNKNOWN.
        val currentActivityType = IMovementDetector.MovementType.fromActivityId(topActivity?.activityId ?: -1)

        // No contradiction with previous activity? Easy, we choose the same type again.
        if (currentActivityType == currentMovementType) {
            currentMovementType = currentActivityType
            return currentActivityType
        }

        // We have contradiction in activity types.
        // Once one activity type gets more representatives in historical data it rules over the other one.
        var asserted = 1 // We've already asserted topActivity type
        // Looks at most at the nine lists after the first, so asserted ranges from 1 to 10.
        selectRepresentatives(activityList.subList(1, minOf(activityList.size, 10))).forEach {
            asserted += if (IMovementDetector.MovementType.fromActivityId(it.activityId) == currentActivityType) 1 else 0
        }

        // Special case, check for 100% representation for OTHER activity type in activity list.
        if (currentActivityType == IMovementDetector.MovementType.OTHER && currentMovementType != IMovementDetector.MovementType.OTHER) {
            // Switching to OTHER needs every list in the full, unfiltered history to have OTHER as
            // its top entry.
            return resolveFallbackType(detectedActivities)
        }

        // The fewer representatives are needed, the easier the switch
        val drivingScenarioCase = when {
            currentActivityType == IMovementDetector.MovementType.OTHER && currentMovementType != IMovementDetector.MovementType.OTHER -> 6
            currentActivityType != IMovementDetector.MovementType.OTHER && (currentMovementType == IMovementDetector.MovementType.OTHER || currentMovementType == IMovementDetector.MovementType.UNKNOWN) -> 2
            else -> 3
        }

        // If activity type has more representatives in sub-list it gets picked.
        if (asserted > 10 * drivingScenarioCase / 5) {
            currentMovementType = currentActivityType
            return currentActivityType
        }
        return currentMovementType
    }

    private fun resolveFallbackType(detectedActivities: List<DetectedActivityList>): IMovementDetector.MovementType {
        val other = selectRepresentatives(detectedActivities).all {
            IMovementDetector.MovementType.fromActivityId(it.activityId) == IMovementDetector.MovementType.OTHER
        }
        return if (other) IMovementDetector.MovementType.OTHER.also { currentMovementType = it } else currentMovementType
    }

    private fun selectRepresentatives(activities: List<DetectedActivityList>): List<DetectedActivityEntry> = activities.mapNotNull(::selectTopActivity)

    /**
     * An empty list yields null, which selectRepresentatives skips.
     */
    private fun selectTopActivity(activities: DetectedActivityList) = activities.maxByOrNull { it.confidence }

    private companion object
}

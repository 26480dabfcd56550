/*
 * Contract for judging driving state and registering ActivityObserver listeners.
 */
package com.welrira.services.useractivity

interface DrivingStateSource {
    fun isNotDriving(): Boolean

    fun isUnknown(): Boolean

    fun addListener(listener: ActivityObserver)
}

/*
 * Drives day/night mode from the ambient light sensor. Each reading sets a raw lux value, pulls a
 * smoothed value toward it, feeds the raw value to the detector and re-evaluates the day state. A
 * once-per-second task keeps pulling the smoothed value toward the raw one and feeds it to the
 * detector once the two agree. Both paths lock on the service instance. clearListeners stops the
 * task and sensor and saves the detector's forced day for the next start.
 */
package com.welrira.services.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.welrira.light.daynightdetector.ActivityDetector
import com.welrira.light.daynightdetector.registry.DetectorRegistry
import com.welrira.services.core.logs.ClientEventLogger
import com.welrira.services.core.logs.EventLogger
import com.welrira.services.core.logs.LogCategory
import com.welrira.settings.DefaultRegistry
import com.welrira.settings.RegistryKeys
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

open class DaylightService(
    private val context: Context,
    registry: DefaultRegistry,
    state: DayNightStateHolder
) : DayNightTimeManager(registry), SensorEventListener {

    private val logger: EventLogger = ClientEventLogger.getInstance()

    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    var detector = ActivityDetector(registry.getBoolean(RegistryKeys.PREVIOUS_IS_DAY_VALUE), ClientEventLogger.getInstance())
    @Volatile
    private var rawLux = Float.POSITIVE_INFINITY
    @Volatile
    private var smoothedLux = Float.POSITIVE_INFINITY

    init {
        // The detector is initialized before the timer starts, so the first tick already sees
        // stored models.
        detector.initialize(state, state.model)
        scheduler.scheduleAtFixedRate({ synchronized(this@DaylightService) {
            if (rawLux.isInfinite()) {
                return@scheduleAtFixedRate
            }
            val deltaLux = Math.abs(rawLux - smoothedLux)
            // Within 0.001 lux the smoothed value counts as settled and becomes a detector sample
            // instead of being moved again.
            if (deltaLux.compareTo(MIN_ONLINE_DEVIATION) <= 0) {
                // the smoothed value has caught up with the raw reading, so pass it on to the detector
                detector.addSample(System.currentTimeMillis(), smoothedLux)
            } else {
                // Example: raw 100, smoothed 50 gives 150 / 2 / 100 = 0.75, so the new smoothed
                // value is 50 + 0.75 * 50 = 87.5.
                val deltaRatio = (rawLux + smoothedLux) / 2 / Math.max(smoothedLux, rawLux)
                val newSmoothedLux = smooth(rawLux, smoothedLux, Math.max(MINIMAL_COEFFICIENT, deltaRatio))

                smoothedLux = newSmoothedLux

                updateDayState()
            }
        } }, 0, 1, TimeUnit.SECONDS)

        val smr = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val lightSensor = smr.getDefaultSensor(Sensor.TYPE_LIGHT)
        if (lightSensor != null) {
            smr.registerListener(this@DaylightService, lightSensor, SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * On the first reading the old value is infinite, so the result jumps straight to the raw
     * value.
     */
    private fun smooth(raw: Float, old: Float, coefficient: Float): Float {
        return if (old.isInfinite()) {
            raw
        } else {
            old + coefficient * (raw - old)
        }
    }

    override fun onSensorChanged(event: SensorEvent) = synchronized(this@DaylightService) {
        rawLux = event.values[0]
        // Sensor events move the smoothed value with a fixed 0.15 step; for example, old 50 and
        // raw 100 give 57.5.
        smoothedLux = smooth(rawLux, smoothedLux, SMOOTH)

        detector.addSample(System.currentTimeMillis(), rawLux)

        updateDayState()
    }

    private fun updateDayState() {
        // A null prediction leaves the current day state untouched.
        val isDayTime = detector.predict(smoothedLux)

        logger.log(LogCategory.DAYLIGHT, DaylightService::class.java.simpleName, "isDayTime = %s", isDayTime)
        if (isDayTime != null) {
            if (isDayTime) {
                // This calls the base directly, skipping the override that sets
                // detector.forcedDay.
                super.setDayTime(true, false)
            } else {
                super.setDayTime(false, false)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // do nothing
    }

    /**
     * Only non-forced changes become the detector's forced day, which is what clearListeners
     * saves.
     */
    final override fun setDayTime(isDay: Boolean, isForced: Boolean) {
        if (!isForced) {
            detector.forcedDay = isDay
        }
        super.setDayTime(isDay, isForced)
    }

    /**
     * Runs under the instance lock so no timer tick or sensor event interleaves with shutdown.
     */
    final override fun clearListeners() = synchronized(this@DaylightService) {
        super.clearListeners()
        scheduler.shutdown()
        val registry = DefaultRegistry(context)
        // With no forced day, the previously saved value stays in the registry.
        detector.forcedDay?.let { lastResult ->
            registry.putBoolean(RegistryKeys.PREVIOUS_IS_DAY_VALUE, lastResult)
        }
        val smr = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        smr.unregisterListener(this@DaylightService)
        detector.reset()
    }

    final override fun onResume() {
        super.onResume()
        // The detector is registered as the DetectorRegistry listener again on every resume.
        DetectorRegistry.getInstance().listener = detector
    }

    /**
     * Delegates entirely to the detector.
     */
    fun loadState(tmpFile: File) = detector.loadFromFile(tmpFile)

    companion object {
        private const val MINIMAL_COEFFICIENT = 0.4f
        private const val SMOOTH = 0.15f
        private const val MIN_ONLINE_DEVIATION = 0.001f
    }
}

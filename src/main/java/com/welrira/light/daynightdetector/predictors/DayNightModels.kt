/*
 * Holds the day and night statistics models and converts them to and from a TypedBundle. Each
 * model sits under its own key in ModelKeys, so the bundle constructor reads back exactly what
 * toBundle writes.
 */
package com.welrira.light.daynightdetector.predictors

import com.welrira.model.storage.TypedBundle
import com.welrira.net.protocol.objects.StatisticsList

class DayNightModels : TypedBundle.BundleProvider {

    object ModelKeys {
        val dayModelKey = "day.model"

        val nightModelKey = "night.model"
    }

    @JvmField
    var dayModel: StatisticsList

    @JvmField
    var nightModel: StatisticsList

    /**
     * Expects both keys to be present; DayNightStateHolder checks for them before calling this
     * constructor.
     */
    constructor(source: TypedBundle) {
        dayModel = StatisticsList(source.getBundle(ModelKeys.dayModelKey))
        nightModel = StatisticsList(source.getBundle(ModelKeys.nightModelKey))
    }

    constructor(dayModel: StatisticsList, nightModel: StatisticsList) {
        this.dayModel = dayModel
        this.nightModel = nightModel
    }

    override fun toBundle(): TypedBundle = TypedBundle().apply {
        putStorable(ModelKeys.dayModelKey, dayModel)
        putStorable(ModelKeys.nightModelKey, nightModel)
    }
}

package com.welrira.services.core

import com.welrira.light.daynightdetector.predictors.DayNightModels
import com.welrira.light.daynightdetector.predictors.DayNightModels.ModelKeys
import com.welrira.light.daynightdetector.predictors.PredictionListener
import com.welrira.model.storage.TypedBundle

class DayNightStateHolder(
    context: ServiceBase.ServiceContext,
    wrapper: TypedBundle
) : ServiceBase(context), PredictionListener {

    var model: DayNightModels? = null
        private set

    init {
        // A model is restored only when both keys are present; otherwise it stays null.
        model = run {
            wrapper
                .takeIf { it.dataChunk.contains(ModelKeys.dayModelKey) }
                ?.takeIf { it.dataChunk.contains(ModelKeys.nightModelKey) }
                ?.let {
                    DayNightModels(it.dataChunk)
                }
        }
    }

    /**
     * Setting null skips persist(), so only a non-null model is ever written.
     */
    override fun setModel(newModel: DayNightModels?) {
        model = newModel
        if (model != null) {
            persist()
        }
    }

    override fun getStorable(): TypedBundle.BundleProvider? = model
}

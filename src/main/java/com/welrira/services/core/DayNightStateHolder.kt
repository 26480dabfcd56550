/*
 * Keeps the current day/night models for the service layer. It restores them from a stored bundle
 * at construction and replaces them whenever predictions report new models. getStorage hands the
 * same object out so it can be saved.
 */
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
        // Models are built only when the bundle holds both the day and night keys; otherwise model
        // stays null.
        model = run {
            wrapper
                .takeIf { it.contains(ModelKeys.dayModelKey) }
                ?.takeIf { it.contains(ModelKeys.nightModelKey) }
                ?.let {
                    DayNightModels(it)
                }
        }
    }

    override fun onModelsChanged(newModel: DayNightModels?) {
        model = newModel
        // A null model is still stored, replacing the old one, but no change is announced.
        if (model != null) {
            notifyChanged()
        }
    }

    override fun getStorage(): TypedBundle.BundleProvider? = model
}

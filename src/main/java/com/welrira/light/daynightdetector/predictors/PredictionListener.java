package com.welrira.light.daynightdetector.predictors;

/**
 * Told when a predictor has learnt new day/night models, so that they can be stored.
 */
public interface PredictionListener
{
    void onModelsChanged( DayNightModels models );
}

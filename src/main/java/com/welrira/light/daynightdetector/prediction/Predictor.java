package com.welrira.light.daynightdetector.prediction;

import com.welrira.light.daynightdetector.predictors.DayNightModels;

/**
 * Tells day from night by a light reading, once its models are ready.
 */
public interface Predictor
{
    PredictionResult predict( float lightReading );

    void initialize( DayNightModels dayNightModels );

    boolean isReady();

    void reset();

    /**
     * The models as text; AbstractDetector.loadFromFile reads it back.
     */
    String dump();

    /**
     * The answer of a prediction; value is true for day, false for night and null when undecided.
     */
    enum PredictionResult
    {
        DAY( Boolean.TRUE ),
        NIGHT( Boolean.FALSE ),
        UNDEFINED( null );

        public final Boolean value;

        PredictionResult( Boolean value )
        {
            this.value = value;
        }
    }
}

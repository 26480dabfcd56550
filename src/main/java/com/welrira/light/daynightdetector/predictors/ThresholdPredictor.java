/*
 * Keeps a running mean and variance for day and for night light readings, and classifies a reading
 * as night when it is at or below the night mean plus standard error, and as day otherwise. accept
 * filters and learns from labelled entries, then republishes both models to the listener. predict
 * consults the shared DayNightState to log and to turn a day answer into night when the state says
 * night. initialize must run before accept, predict, isReady or dump, because stats is assigned
 * only there. isReady needs more than 200 day and more than 500 night samples.
 */
package com.welrira.light.daynightdetector.predictors;

import com.welrira.light.daynightdetector.DayNightState;
import com.welrira.light.daynightdetector.LightDataSink;
import com.welrira.light.daynightdetector.PredictionLog;
import com.welrira.light.daynightdetector.data.LightDataEntry;
import com.welrira.light.daynightdetector.prediction.Predictor;
import com.welrira.light.daynightdetector.prediction.estimator.StatEstimator;
import com.welrira.net.protocol.objects.RevisionDigest;

/**
 * Predictor based on statistical properties (mean and std) of predicted and opposite
 * value groups (day/night).
 */
public class ThresholdPredictor implements LightDataSink, Predictor
{
    private static final String TAG = "e";

    public PredictionListener listener;
    private StatEstimator[] stats;
    private DayNightState state;

    public ThresholdPredictor( DayNightState state )
    {
        this.state = state;
    }

    @Override
    public final void accept( LightDataEntry entry )
    {
        final int dayTime = entry.dayTime;
        long newValue = entry.light;

        // Outlier filter keyed on the night threshold T = night mean + standard error. Once the
        // predictor is ready and the state says night, readings above 1.8·T are dropped; otherwise
        // readings below T are dropped, whatever their label. With mean 10 and error 2, T is 12,
        // so at night 22 is dropped and 21 kept, and otherwise 11 is dropped.
        final boolean otherValue = ( isReady() && state != null && !state.isDay() )
                ? Float.compare( newValue, ( float ) ( 1.8 * ( stats[LightDataEntry.DayTime.NIGHT.code].mean + stats[LightDataEntry.DayTime.NIGHT.code].standardError() ) ) ) > 0
                : newValue < ( float ) ( stats[LightDataEntry.DayTime.NIGHT.code].mean + stats[LightDataEntry.DayTime.NIGHT.code].standardError() );

        if ( dayTime == LightDataEntry.DayTime.UNKNONW.code || otherValue )
        {
            return;
        }
        // An entry is counted source times, so source 0 adds nothing but still triggers the
        // listener below.
        for ( int i = 0; i < entry.source; i++ )
        {
            final StatEstimator estimator = stats[dayTime];
            final double value = entry.light;
            final int count = 1;
            // Updates stop once size reaches Integer.MAX_VALUE, so size++ can't overflow.
            if ( estimator.size != Integer.MAX_VALUE )
            {
                // running (Welford) update of mean and squared deviations
                for ( int j = 1; j <= count; j++ )
                {
                    final double previousMean = estimator.mean;
                    // variance accumulates the sum of squared deviations, not their mean: with
                    // mean 10, size 4 and value 15, mean becomes 11 and variance grows by 5·4 =
                    // 20.
                    estimator.mean += ( value - estimator.mean ) / ( estimator.size + 1 );
                    estimator.variance += ( value - previousMean ) * ( value - estimator.mean );
                    estimator.size++;
                }
                final Integer revision = estimator.meta.revision;
                // Each observation bumps the revision by one, treating a missing revision as 0,
                // and keeps the object id.
                estimator.meta = new RevisionDigest( estimator.meta.objectId, ( revision != null ? revision : 0 ) + 1, new byte[0] );
            }
        }

        if ( listener != null )
        {
            listener.onModelsChanged( buildModels() );
        }
    }

    @Override
    public final void initialize( DayNightModels dayNightModels )
    {
        // Without models both classes start from empty estimators; otherwise they are built from
        // the given day and night statistics.
        if ( dayNightModels == null )
        {
            stats = new StatEstimator[ 2 ];
            for ( int i = 0; i < stats.length; i++ )
            {
                stats[i] = new StatEstimator();
            }
        }
        else
        {
            stats = new StatEstimator[ 2 ];
            stats[LightDataEntry.DayTime.DAY.code] = new StatEstimator( dayNightModels.dayModel );
            stats[LightDataEntry.DayTime.NIGHT.code] = new StatEstimator( dayNightModels.nightModel );
        }
    }

    @Override
    public final PredictionResult predict( float reading )
    {

        final PredictionLog logger = state.getPredictor();

        final StatEstimator dayStats = stats[LightDataEntry.DayTime.DAY.code];
        final StatEstimator nightStats = stats[LightDataEntry.DayTime.NIGHT.code];

        if ( dayStats != null && nightStats != null )
        {
            final double dayMean = dayStats.mean;
            final double dayStd = dayStats.standardError();
            final double nightMean = nightStats.mean;
            final double nightStd = nightStats.standardError();

            final PredictionResult result;
            // Ties go to night: with night mean 10 and error 2, a reading of 12 is night and 12.5
            // is day. The day statistics are only logged, not used in the decision.
            final LightDataEntry.DayTime predictedDayTime =
                Double.compare( reading, nightMean + nightStd ) <= 0 ? LightDataEntry.DayTime.NIGHT : LightDataEntry.DayTime.DAY;

            if ( predictedDayTime == LightDataEntry.DayTime.DAY )
            {
                result = PredictionResult.DAY;
            }
            else
            {
                result = PredictionResult.NIGHT;
            }

            if ( state != null )
            {
                switch ( result )
                {
                    case DAY:
                        logger.log( TAG, "Day with value %f and avg value %f +/- %f against %f +/- %f", reading, dayMean, dayStd, nightMean, nightStd );
                        // A day answer while the state says night is turned into night, so a
                        // bright reading can't flip night to day; a night answer is never changed.
                        if ( !state.isDay() )
                        {
                            logger.log( TAG, "Day during night not above value %f and avg value %f +/- %f against %f +/- %f", reading, dayMean, dayStd, nightMean, nightStd );
                            return PredictionResult.NIGHT;
                        }
                        break;
                    case NIGHT:
                        logger.log( TAG, "Night with value %f and avg value %f +/- %f against %f +/- %f", reading, nightMean, nightStd, dayMean, dayStd );
                        break;

                    default:
                        if ( state.isDay() )
                        {
                            return PredictionResult.DAY;
                        }
                        else
                        {
                            return PredictionResult.NIGHT;
                        }
                }
            }
            return result;
        }
        else
        {
            return PredictionResult.UNDEFINED;
        }
    }

    private DayNightModels buildModels()
    {
        return new DayNightModels(
                stats[LightDataEntry.DayTime.DAY.code].toProtocol(),
                stats[LightDataEntry.DayTime.NIGHT.code].toProtocol()
        );
    }

    @Override
    public final boolean isReady()
    {
        return stats[LightDataEntry.DayTime.DAY.code].size > 200 && stats[LightDataEntry.DayTime.NIGHT.code].size > 500;
    }

    @Override
    public final void reset()
    {
        // reset leaves the statistics as they are and only republishes the current models.
        if ( listener != null )
        {
            listener.onModelsChanged( buildModels() );
        }
    }

    @Override
    public final String dump()
    {
        return String.format(
                "day:%s\nnight:%s",
                stats[LightDataEntry.DayTime.DAY.code].toKeyValueString(),
                stats[LightDataEntry.DayTime.NIGHT.code].toKeyValueString()
        );
    }
}

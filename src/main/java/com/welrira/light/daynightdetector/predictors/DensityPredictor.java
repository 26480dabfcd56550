/*
 * Classifies a reading as day (index 0) or night (index 1) by multiplying each class prior by that
 * class's density at the reading, normalizing, and then picking the larger share. priors and
 * densities are package fields, read here and by the subclass. isReady always reports false, so
 * AbstractDetector.predict does not call predict on this predictor.
 */
package com.welrira.light.daynightdetector.predictors;

import com.welrira.light.daynightdetector.prediction.Predictor;
import com.welrira.light.daynightdetector.prediction.estimator.DensityModel;
import com.welrira.light.daynightdetector.prediction.estimator.FrequencyEstimator;

public class DensityPredictor implements Predictor
{
    FrequencyEstimator priors = null;
    DensityModel[] densities = null;

    @Override
    public final PredictionResult predict( float lightReading )
    {
        final double[] probabilities = new double[2];

        if ( priors != null && densities != null )
        {
            for ( int k = 0; k < 2; k++ )
            {
                probabilities[k] = priors.probability( k );
            }
            for ( int k = 0; k < 2; k++ )
            {
                // The reading is truncated to a long (3.9 becomes 3), and each density is floored
                // at 1e-30 so an empty bin can't zero a class outright. For example, priors
                // 0.3/0.7 with densities 0.02/0.001 give 0.006 and 0.0007, which normalize to
                // about 0.90 and 0.10.
                final double densityAt = Math.max( 1e-30, densities[k].density( ( long ) lightReading ) );
                probabilities[k] = probabilities[k] * densityAt;
            }

            // normalize so that the probabilities sum up to one
            double sum = 0.0;
            for ( int k = 0; k < 2; k++ )
            {
                sum += probabilities[k];
            }
            if ( Double.isNaN( sum ) )
            {
                throw new IllegalArgumentException( "Can't normalize array. Sum is NaN." );
            }
            if ( sum == 0.0 )
            {
                throw new IllegalArgumentException( "Can't normalize array. Sum is zero." );
            }
            for ( int k = 0; k < 2; k++ )
            {
                probabilities[k] /= sum;
            }
        }

        int type = 0;
        // Double.MIN_VALUE is the smallest positive double, so when both shares stay zero, as when
        // priors or densities are missing, type stays 0 and the result is DAY.
        double max = Double.MIN_VALUE;
        for ( int k = 0; k < probabilities.length; k++ )
        {
            if ( probabilities[k] > max )
            {
                type = k;
                max = probabilities[k];
            }
        }

        if ( type == 0 )
        {
            return PredictionResult.DAY;
        }
        else
        {
            return PredictionResult.NIGHT;
        }
    }

    @Override
    public final void initialize( DayNightModels dayNightModels )
    {
        // Allocates only the two density slots; the models argument is not read and priors are not
        // assigned here.
        densities = new DensityModel[ 2 ];
    }

    @Override
    public final boolean isReady()
    {
        return false;
    }

    @Override
    public final void reset()
    {
    }

    @Override
    public final String dump()
    {
        return "";
    }
}

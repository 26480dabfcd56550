/*
 * Feeds labelled light entries into the inherited densities and priors, skipping entries until
 * both exist and dropping unknown labels. The day-time code serves as both the array index and the
 * class label, and each entry is counted source times.
 */
package com.welrira.light.daynightdetector.predictors;

import com.welrira.light.daynightdetector.LightDataSink;
import com.welrira.light.daynightdetector.data.LightDataEntry;

public final class LearningPredictor extends DensityPredictor implements LightDataSink
{
    @Override
    public final void accept( LightDataEntry entry )
    {
        if ( densities != null && priors != null )
        {
            final int dayTime = entry.dayTime;
            if ( dayTime == LightDataEntry.DayTime.UNKNONW.code )
            {
                return;
            }
            for ( int i = 0; i < entry.source; i++ )
            {
                densities[dayTime].observe( entry.light );
                priors.observe( dayTime );
            }
        }
    }
}

/*
 * Serves as both the detector and the DayNightState for a ThresholdPredictor. Readings are
 * recorded only while activity recognition last reported movement and only after forcedDay is set,
 * and each recorded reading is labelled day or night from forcedDay. isDay answers forcedDay when
 * it is present and the constructor's fallback otherwise, and the predictor uses that answer to
 * filter entries and override its own results.
 */
package com.welrira.light.daynightdetector;

import com.google.android.gms.location.DetectedActivity;
import com.welrira.light.daynightdetector.activity.ActivityListener;
import com.welrira.light.daynightdetector.predictors.DayNightModels;
import com.welrira.light.daynightdetector.predictors.PredictionListener;
import com.welrira.light.daynightdetector.predictors.ThresholdPredictor;
import com.welrira.light.daynightdetector.data.LightDataEntry;
import com.welrira.light.daynightdetector.prediction.Predictor;

import org.jetbrains.annotations.NotNull;

/**
 * Labels readings with the forced (or fallback) day/night state and records
 * them only while the recognized activity allows it.
 */
public final class ActivityDetector extends AbstractDetector implements ActivityListener, DayNightState
{
    private final boolean fallbackDay;

    /**
     * Starts true so samples are recorded before the first activity callback; volatile so the
     * callback's writes are visible to the thread calling addSample.
     */
    private volatile boolean moving = true;

    private final PredictionLog statsPredictor;
    public Boolean forcedDay;

    public ActivityDetector( boolean fallbackDay, PredictionLog statsPredictor )
    {
        this.fallbackDay = fallbackDay;
        this.statsPredictor = statsPredictor;
    }

    @Override
    protected final Predictor createPredictor()
    {
        return new ThresholdPredictor( this );
    }

    @Override
    protected final void record( long timestamp, float reading )
    {
        if ( forcedDay != null )
        {
            // Because forcedDay is non-null here, resolveDayTime always returns it, so the
            // fallback never labels recorded samples.
            addEntry( timestamp, reading, ( resolveDayTime() ? LightDataEntry.DayTime.DAY : LightDataEntry.DayTime.NIGHT ).code );
        }
    }

    @Override
    public final boolean isDay()
    {
        return resolveDayTime();
    }

    @Override
    public final PredictionLog getPredictor()
    {
        return this.statsPredictor;
    }

    @Override
    public final void onActivityRecognized( @NotNull DetectedActivity activity )
    {
        switch ( activity.getType() )
        {
            // Vehicle, bicycle, foot, walking and running count as moving; every other type,
            // including still and unknown, blocks recording.
            case DetectedActivity.IN_VEHICLE:
            case DetectedActivity.ON_BICYCLE:
            case DetectedActivity.ON_FOOT:
            case DetectedActivity.WALKING:
            case DetectedActivity.RUNNING:
                moving = true;
                break;
            default:
                moving = false;
        }
    }

    @Override
    protected final boolean canRecord()
    {
        return super.canRecord() && moving;
    }

    private boolean resolveDayTime()
    {
        return this.forcedDay != null ? this.forcedDay : this.fallbackDay;
    }

    @Override
    public final void initialize( PredictionListener listener, DayNightModels models )
    {
        // The cast holds because createPredictor here always returns a ThresholdPredictor; the
        // listener is also handed to it so model changes reach the caller.
        super.initialize( listener, models );
        ( ( ThresholdPredictor ) predictor ).listener = listener;
    }
}

/*
 * Wraps a Predictor created once in the constructor and routes light readings to it. predict
 * returns the predictor's day/night value once it reports ready, and addSample passes readings
 * through the canRecord gate to a subclass's record, which may feed labelled entries back through
 * addEntry. Models can be set through initialize, written as the predictor's dump text by
 * saveToFile, and restored by loadFromFile. loadFromFile either rebuilds day and night statistics
 * from a .txt dump or replays whitespace-separated sample rows into the predictor. addEntry and
 * the replay path need the predictor to also implement LightDataSink.
 */
package com.welrira.light.daynightdetector;

import com.welrira.light.daynightdetector.predictors.PredictionListener;
import com.welrira.light.daynightdetector.predictors.DayNightModels;
import com.welrira.light.daynightdetector.data.LightDataEntry;
import com.welrira.light.daynightdetector.prediction.Predictor;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.SampleStatistics;
import com.welrira.net.protocol.objects.StatisticsList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public abstract class AbstractDetector
{
    /**
     * Last returned result; it starts as UNDEFINED and is replaced only while the predictor is
     * ready, so callers keep getting the previous answer while learning continues.
     */
    private Predictor.PredictionResult lastResult = Predictor.PredictionResult.UNDEFINED;

    protected PredictionListener listener;
    protected final Predictor predictor;

    AbstractDetector()
    {
        // createPredictor is overridable and runs here before any subclass field is assigned, so
        // overrides must not read subclass state.
        this.predictor = createPredictor();
    }

    protected Predictor createPredictor()
    {
        return new com.welrira.light.daynightdetector.predictors.LearningPredictor();
    }

    public final Boolean predict( float lightReading )
    {
        if ( lastResult != null )
        {
            // While the predictor is not ready the stored result is returned unchanged, so the
            // first calls yield UNDEFINED's value.
            if ( predictor.isReady() )
            {
                lastResult = predictor.predict( lightReading );
            }
            return lastResult != null ? lastResult.value : null;
        }
        return null;
    }

    public final void addSample( long timestamp, float reading )
    {
        if ( canRecord() )
        {
            record( timestamp, reading );
        }
    }

    /**
     * Adds sample to learning set.
     */
    final void addEntry( long time, float reading, int dayTime )
    {
        ( ( LightDataSink ) predictor ).accept( new LightDataEntry( time, ( long ) reading, dayTime ) );
    }

    protected abstract void record( long timestamp, float reading );

    protected boolean canRecord()
    {
        return true;
    }

    /**
     * Initializes detector instance.
     *
     * @param listener notified when the models change
     * @param models   initial day/night models
     */
    public void initialize( PredictionListener listener, DayNightModels models )
    {
        this.listener = listener;
        this.predictor.initialize( models );
    }

    /**
     * Delegates a reset to the predictor.
     */
    public final void reset()
    {
        predictor.reset();
    }

    public final boolean saveToFile( final File file )
    {
        try
        {
            // Returns false only when the file can't be opened; the whole dump text is written
            // with a single println.
            final PrintWriter writer = new PrintWriter( file );
            writer.println( predictor.dump() );
            writer.close();
            return true;
        }
        catch ( FileNotFoundException e )
        {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean loadFromFile( final File file )
    {
        // A .txt name selects the model-dump format that saveToFile writes; any other name is read
        // as raw sample rows.
        if ( file.getName().endsWith( ".txt" ) )
        {
            try ( final BufferedReader br = new BufferedReader( new FileReader( file ) ) )
            {

                SampleStatistics dayModel = null;
                SampleStatistics nightModel = null;
                String line;
                while ( ( line = br.readLine() ) != null )
                {
                    if ( line.startsWith( "day:" ) )
                    {
                        line = line.substring( 4 );
                        final String[] split = line.split( ";" );
                        // Each of the three ';'-separated fields drops a fixed prefix of 5, 9 and
                        // 5 characters before parsing, giving two doubles and an int; malformed
                        // fields throw unchecked exceptions that are not caught here.
                        dayModel = new SampleStatistics(
                                Double.parseDouble( split[0].substring( 5 ) ),
                                Double.parseDouble( split[1].substring( 9 ) ),
                                Integer.parseInt( split[2].substring( 5 ) )
                        );
                    }
                    if ( line.startsWith( "night:" ) )
                    {
                        final String[] split = line.substring( 6 ).split( ";" );
                        nightModel = new SampleStatistics(
                                Double.parseDouble( split[0].substring( 5 ) ),
                                Double.parseDouble( split[1].substring( 9 ) ),
                                Integer.parseInt( split[2].substring( 5 ) )
                        );
                    }
                }
                br.close();
                // Models are applied only if both a day and a night line were found; otherwise the
                // method returns false and the predictor is left unchanged. When a key repeats,
                // the later line wins.
                if ( dayModel != null && nightModel != null )
                {
                    // Both statistics are wrapped with a digest that has no object id and revision
                    // -1.
                    final DayNightModels dayNightModel = new DayNightModels(
                            new StatisticsList( dayModel, new RevisionDigest( null, -1, new byte[0] ) ),
                            new StatisticsList( nightModel, new RevisionDigest( null, -1, new byte[0] ) )
                    );
                    predictor.initialize( dayNightModel );
                    return true;
                }
            }
            catch ( FileNotFoundException e )
            {
                e.printStackTrace();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
            return false;
        }
        else
        {
            try ( final BufferedReader br = new BufferedReader( new FileReader( file ) ) )
            {
                String line;
                while ( ( line = br.readLine() ) != null )
                {
                    // Columns are split on whitespace: index 1 is the time, 2 the light value, 3
                    // the day-time code and 4 the source count; index 0 is not read.
                    final String[] split = line.split( "\\s+" );
                    final float light = Long.parseLong( split[2] );
                    final int source = Integer.parseInt( split[4] );
                    final long time = Long.parseLong( split[1] );
                    final int dayTime = Integer.parseInt( split[3] );

                    // The light column is parsed as an integer, so adding 0.5 and flooring gives
                    // back the same whole number, e.g. 12.0 becomes 12.
                    final LightDataEntry entry = new LightDataEntry(
                            time,
                            ( long ) Math.floor( light + 0.5 ),
                            source,
                            dayTime
                    );
                    ( ( LightDataSink ) predictor ).accept( entry );
                }
                br.close();
                // Returns true after every row has been replayed; a bad row stops the loop with an
                // unchecked exception instead of returning false.
                return true;
            }
            catch ( FileNotFoundException e )
            {
                e.printStackTrace();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }
        }
        return false;
    }
}

package com.welrira.light.daynightdetector;

import com.google.android.gms.location.DetectedActivity;
import com.welrira.light.daynightdetector.predictors.DayNightModels;
import com.welrira.light.daynightdetector.predictors.PredictionListener;
import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.SampleStatistics;
import com.welrira.net.protocol.objects.StatisticsList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ActivityDetectorTest {

    private final List<DayNightModels> published = new ArrayList<DayNightModels>();

    private ActivityDetector detector(int daySize, int nightSize) {
        ActivityDetector detector = new ActivityDetector(true, new PredictionLog() {
            @Override
            public void log(String tag, String message, Object... args) {
            }
        });
        // night light: mean 10, standard error sqrt(2400/600) = 2, so the day threshold is 12
        detector.initialize(new PredictionListener() {
            @Override
            public void onModelsChanged(DayNightModels models) {
                published.add(models);
            }
        }, new DayNightModels(model(400, 60000, daySize), model(10, 2400, nightSize)));
        return detector;
    }

    private static StatisticsList model(double mean, double variance, int size) {
        return new StatisticsList(new SampleStatistics(mean, variance, size), new RevisionDigest(null, -1, new byte[0]));
    }

    @Test
    public void lightReadingGivesDayOrNightAndNightHoldsUntilTheStateTurns() {
        ActivityDetector detector = detector(300, 600);
        detector.forcedDay = true;
        assertEquals(Boolean.FALSE, detector.predict(12f));
        assertEquals(Boolean.TRUE, detector.predict(12.5f));
        // hysteresis: while the state says night, a bright reading stays night
        detector.forcedDay = false;
        assertEquals(Boolean.FALSE, detector.predict(300f));
    }

    @Test
    public void untilEnoughSamplesNoPredictionAndLearningOnlyWhileMovingAndMatchingTheState() {
        ActivityDetector detector = detector(200, 600);
        detector.forcedDay = true;
        // 200 day samples are not more than 200: not ready, the reading is ignored
        assertNull(detector.predict(500f));
        // standing still: nothing recorded
        detector.onActivityRecognized(new DetectedActivity(3, 90));
        detector.addSample(1L, 500f);
        assertEquals(0, published.size());
        detector.onActivityRecognized(new DetectedActivity(DetectedActivity.IN_VEHICLE, 90));
        // a dark reading by day does not fit the day model: dropped
        detector.addSample(2L, 5f);
        assertEquals(0, published.size());
        detector.addSample(3L, 500f);
        assertEquals(1, published.size());
        SampleStatistics day = (SampleStatistics) published.get(0).dayModel.entry;
        assertEquals(201, day.size);
        assertEquals(400 + 100.0 / 201, day.mean, 1e-9);
        assertEquals(Integer.valueOf(0), published.get(0).dayModel.digest.revision);
        // now ready: the next reading is predicted
        assertEquals(Boolean.TRUE, detector.predict(500f));
    }
}

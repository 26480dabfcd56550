package com.welrira.light.daynightdetector.prediction.estimator;

import java.util.HashMap;
import java.util.Map;

public final class FrequencyEstimator extends DensityModel {
    private boolean priorValue;
    private Map<Double, Double> counts = new HashMap<Double, Double>();
    private double total;

    @Override
    public final void observe(double value) {
        double count = 0;
        if (counts.containsKey(value))
            // Have already seen this value - retrieve count.
            count = counts.get(value);
        else
            // Have not seen this value yet - use prior value
            count = priorValue ? 1 : 0;

        count++;

        // Store count.
        counts.put(value, count);

        total++;
    }

    @Override
    public final double probability(double value) {
        // Return probability of value.
        if (isEmpty()) {
            // Estimated model is empty - cannot give proper probability
            return 0;
        } else if (!isEmpty()) {
            // Have at least 1 observation.
            if (!counts.containsKey(value)) {
                // Have not observed value previously.
                return (priorValue ? 1 : 0) / total;
            } else {
                // Retrieve count for value and return its relative frequency.
                return counts.get(value) / total;
            }
        } else
            return 0;
    }


    private boolean isEmpty() {
        return Double.compare(total, 0) == 0;
    }


}

/*
 * Wraps a mean, variance and sample size taken from a protocol StatisticsList, together with its
 * revision digest, and can rebuild an equivalent list through toProtocol. The fields are public
 * and mutable. equals and hashCode look only at mean, variance and size, so two estimators with
 * different digests can be equal.
 */
package com.welrira.light.daynightdetector.prediction.estimator;

import com.welrira.net.protocol.objects.RevisionDigest;
import com.welrira.net.protocol.objects.SampleStatistics;
import com.welrira.net.protocol.objects.StatisticsList;

public final class StatEstimator {

    public double mean;
    public double variance;
    public int size;
    public RevisionDigest meta;

    public StatEstimator(final StatisticsList statisticsList) {
        // The list's entry must be a SampleStatistics; any other type makes this cast throw
        // ClassCastException.
        SampleStatistics stats = (SampleStatistics) statisticsList.entry;
        this.meta = statisticsList.digest;
        this.mean = stats.mean;
        this.variance = stats.variance;
        this.size = stats.size;
    }

    public StatEstimator() {
        // The statistics stay at zero here, so standardError returns NaN (0.0 / 0 is NaN) until
        // size is set.
        this.meta = new RevisionDigest(null, -1, new byte[0]);
    }

    public final double standardError() {
        // Standard error of the mean, sqrt(variance / size): a variance of 4 and a size of 16 give
        // sqrt(0.25) = 0.5.
        return Math.sqrt(variance / size);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatEstimator)) return false;

        StatEstimator that = (StatEstimator) o;

        if (Double.compare(that.mean, mean) != 0) return false;
        if (Double.compare(that.variance, variance) != 0) return false;
        return Double.compare(that.size, size) == 0;

    }

    @Override
    public final int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(mean);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(variance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Size is hashed through its double bits, which matches equals comparing it with
        // Double.compare.
        temp = Double.doubleToLongBits(size);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public final String toString() {
        return "StatEstimator {mean=" + mean + ", variance=" + variance + ", size=" + size + "}";
    }

    public final StatisticsList toProtocol() {
        return new StatisticsList(new SampleStatistics(mean, variance, size), meta);
    }

    public final String toKeyValueString() {
        return "mean=" + mean + ";variance=" + variance + ";size=" + size;
    }
}

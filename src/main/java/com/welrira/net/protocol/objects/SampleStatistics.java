/*
 * Holds a sample's mean, variance and size, and stores them in a TypedBundle under "mean",
 * "variance" and "size". equals compares the doubles with Double.compare and hashCode folds their
 * bit patterns, so the two methods agree, including on special values.
 */
package com.welrira.net.protocol.objects;

import com.welrira.model.storage.TypedBundle;
import com.welrira.model.storage.TypedBundle.BundleProvider;

public final class SampleStatistics implements BundleProvider {

    public final double mean;

    public final double variance;

    public final int size;

    public SampleStatistics(double mean, double variance, int size) {
        this.mean = mean;
        this.variance = variance;
        this.size = size;
    }

    /**
     * Package-private, so only this package builds instances from a bundle.
     */
    SampleStatistics(TypedBundle bundle) {
        this.mean = bundle.getDouble("mean");
        this.variance = bundle.getDouble("variance");
        this.size = bundle.getInteger("size");
    }

    @Override
    public final TypedBundle toBundle() {
        TypedBundle bundle = new TypedBundle();
        bundle.put("mean", mean);
        bundle.put("variance", variance);
        bundle.put("size", size);

        return bundle;
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof SampleStatistics))
            return false;

        SampleStatistics other = (SampleStatistics) obj;
        if (Double.compare(other.mean, this.mean) != 0)
            return false;

        if (Double.compare(other.variance, this.variance) != 0)
            return false;

        return other.size == this.size;
    }

    /**
     * Each double's 64 bits are folded to 32 by XORing the halves; the same bits equals relies on
     * feed the hash, so equal statistics hash alike.
     */
    @Override
    public final int hashCode() {
        long meanBits = Double.doubleToLongBits(mean);
        long varianceBits = Double.doubleToLongBits(variance);
        int result = (int) (meanBits ^ (meanBits >>> 32));
        result = 31 * result + (int) (varianceBits ^ (varianceBits >>> 32));
        return 31 * result + size;
    }

}

package com.welrira.legacy;

import com.welrira.utils.SortedIntSet;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The legacy POI category filter: the ids of the chosen categories, stored like IntArrayReader's
 * payload. Their order in the file does not matter and repeated ids count once.
 */
final class CategoryFilterReader implements StateReader<SortedIntSet> {

    @Override
    public final SortedIntSet readOdometer(DataInputStream din) throws IOException {
        return new SortedIntSet(IntArrayReader.readInts(din));
    }

    @Override
    public final String fileName() {
        return "POI.CATS.SETTINGS";
    }

    @Override
    public final int version() {
        return 1;
    }
}

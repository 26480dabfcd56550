/*
 * Decodes the body of the odometer state file for LegacyStorage.readObject, which has already
 * checked the leading short against version() 1: a fixed-point distance followed by two location
 * records.
 */
package com.welrira.legacy;

import com.pellevio.fpmath.FixedPoint;
import com.welrira.net.protocol.objects.GeoLocation;
import com.welrira.net.protocol.objects.OdometerReading;

import java.io.DataInputStream;
import java.io.IOException;

final class OdometerReader implements StateReader<OdometerReading> {

    @Override
    public final OdometerReading readOdometer(DataInputStream din) throws IOException {
        double distance = FixedPoint.fptod(din.readLong());
        GeoLocation first = OdometerReader.readLocation(din);
        GeoLocation second = OdometerReader.readLocation(din);

        return new OdometerReading(first, second, distance);
    }

    /**
     * Each record is four big-endian longs, 32 bytes, so the body is 72 bytes: a fixed-point
     * latitude, a fixed-point accuracy narrowed to float, then the timestamp and the odometer
     * exactly as stored.
     */
    private static GeoLocation readLocation(DataInputStream din) throws IOException {
        double latitude = FixedPoint.fptod(din.readLong());
        float accuracy = (float) FixedPoint.fptod(din.readLong());
        long timestamp = din.readLong();
        long odometer = din.readLong();

        return new GeoLocation(latitude, accuracy, timestamp, odometer);
    }

    @Override
    public final String fileName() {
        return "nx.odometer";
    }

    @Override
    public final int version() {
        return 1;
    }

}

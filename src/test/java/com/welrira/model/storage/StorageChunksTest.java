package com.welrira.model.storage;

import android.os.Parcel;

import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.StorageCompressor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class StorageChunksTest {

    private static TypedBundle sample() {
        TypedBundle inner = new TypedBundle();
        inner.putString("street", "Piękna");
        TypedBundle bundle = new TypedBundle();
        bundle.putLong("id", 42L);
        bundle.putIntArray("ids", new int[]{3, 1});
        bundle.putBundle("address", inner);
        return bundle;
    }

    @Test
    public void chunkTravelsThroughAParcel() {
        final TypedBundle bundle = sample();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(DataChunkParcelable.fromBuilder(() -> bundle), 0);
        parcel.setDataPosition(0);
        assertEquals(bundle, DataChunkParcelable.fromParcel(parcel).getBundle());
        parcel.recycle();
    }

    @Test
    public void parcelledLevelDecidesInflationAndDamageGivesAnEmptyBundle() throws IOException {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(9));
        new RouteWriter(out).write(sample());
        out.finish();

        Parcel parcel = Parcel.obtain();
        parcel.writeInt(9);
        parcel.writeByteArray(deflated.toByteArray());
        parcel.writeInt(Deflater.NO_COMPRESSION);
        parcel.writeByteArray(new byte[]{5, 1});
        parcel.setDataPosition(0);
        assertEquals(sample(), DataChunkParcelable.CREATOR.createFromParcel(parcel).getBundle());
        assertEquals(new TypedBundle(), DataChunkParcelable.CREATOR.createFromParcel(parcel).getBundle());
        parcel.recycle();
    }

    @Test
    public void compressedTextRoundTripsAndBadTextGivesNull() {
        final TypedBundle bundle = sample();
        String text = StorageCompressor.compress(() -> bundle);
        assertEquals(bundle, StorageCompressor.fromCompressed(text).getBundle());
        assertNull(StorageCompressor.fromCompressed(null));
        assertNull(StorageCompressor.fromCompressed("bm90IGRlZmxhdGVk"));
    }
}

/*
 * Carries a TypedBundle across Android parcels by writing a compression level int followed by a
 * byte array of the serialised bundle, deflated when the level is not NO_COMPRESSION. Reading
 * mirrors that order: it reads the level first, inflates the bytes if needed and parses them with
 * JsonStreamReader using the shared string interner. Instances come from fromBuilder, which takes
 * a provider's bundle, or from the from* helpers that unpack an Intent, Bundle or Parcel.
 */
package com.welrira.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.io.IoUtils;
import com.welrira.model.storage.JsonStreamReader;
import com.welrira.model.storage.RouteWriter;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.StorageWriter;
import com.welrira.model.storage.TypedBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class DataChunkParcelable implements Parcelable, StorageHolder {

    private static final String TAG = "DataChunkParcelable";

    public static final Parcelable.Creator<DataChunkParcelable> CREATOR = new Creator<DataChunkParcelable>() {

        @Override
        public DataChunkParcelable[] newArray(int size) {
            return new DataChunkParcelable[size];
        }

        @Override
        public DataChunkParcelable createFromParcel(Parcel source) {
            return new DataChunkParcelable(source);
        }
    };
    /**
     * Objects built from a provider always hold NO_COMPRESSION, so writeToParcel takes the deflate
     * path only for an instance read from a parcel that carried another level.
     */
    private final int compression;
    public final TypedBundle data;

    private DataChunkParcelable(TypedBundle.BundleProvider builder) {
        this.compression = Deflater.NO_COMPRESSION;
        this.data = builder.toBundle();
    }

    private DataChunkParcelable(Parcel source) {
        this.compression = source.readInt();
        // The level int must already be consumed here, because writeToParcel writes it ahead of
        // the byte array.
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(source.createByteArray());
        InputStream in;
        if (this.compression != Deflater.NO_COMPRESSION) {
            in = new InflaterInputStream(byteInputStream);
        } else {
            in = byteInputStream;
        }

        data = readChunk(new JsonStreamReader(in, StringInterner.getInstance()));
        IoUtils.closeQuietly(in);
    }

    /**
     * A parse failure yields an empty bundle rather than an exception, so unreadable bytes give an
     * instance with no entries.
     */
    private static TypedBundle readChunk(JsonStreamReader json) {

        try {
            return json.readBundle();
        } catch (IOException e) {
            return new TypedBundle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.compression);

        byte[] bytes;
        if (compression != Deflater.NO_COMPRESSION) {
            bytes = compress(data, compression);
        } else {
            // Uncompressed output comes from StorageWriter, while the compressed path streams
            // through RouteWriter into the deflater.
            bytes = new StorageWriter(data).bytes;
        }

        dest.writeByteArray(bytes);
    }

    private static byte[] compress(final TypedBundle data, int level) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(level);
        DeflaterOutputStream out = new DeflaterOutputStream(byteOut, deflater);
        try {
            new RouteWriter(out).write(data);
            // finish flushes the remaining deflated bytes before the buffer is read. end in the
            // finally block frees the Deflater's native memory even when writing fails.
            out.finish();
            out.close();
            return byteOut.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            deflater.end();
        }
    }

    @Override
    public final TypedBundle getBundle() {
        return data;
    }

    public static DataChunkParcelable fromIntent(Intent intent, String name) {
        return intent.getParcelableExtra(name);
    }

    public static DataChunkParcelable fromBundle(Bundle bundle, String name) {
        return bundle.getParcelable(name);
    }

    /**
     * Expects data written with writeParcelable, which stores the class name that is read back
     * here with this class's loader.
     */
    public static DataChunkParcelable fromParcel(Parcel source) {
        return source.readParcelable(DataChunkParcelable.class.getClassLoader());
    }

    /**
     * Returns null for a null provider instead of throwing.
     */
    public static DataChunkParcelable fromBuilder(TypedBundle.BundleProvider builder) {
        return builder != null ? new DataChunkParcelable(builder) : null;
    }
}

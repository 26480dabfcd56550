/*
 * Round-trips a TypedBundle through a compact text form. compress writes the bundle with
 * RouteWriter into a best-compression deflate stream and Base64-encodes the bytes. fromCompressed
 * reverses this by Base64-decoding, inflating and parsing with JsonStreamReader, and the resulting
 * instance only exposes that parsed bundle.
 */
package com.welrira.utils;

import com.welrira.io.IoUtils;
import com.welrira.model.storage.JsonStreamReader;
import com.welrira.model.storage.RouteWriter;
import com.welrira.model.storage.StorageHolder;
import com.welrira.model.storage.TypedBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class StorageCompressor implements StorageHolder {

    private final TypedBundle data;

    private StorageCompressor(TypedBundle data) {
        this.data = data;
    }

    @Override
    public final TypedBundle getBundle() {
        return data;
    }

    public static StorageCompressor fromCompressed(String encoded) {
        if (encoded != null) {
            InflaterInputStream in = null;
            try {
                in = new InflaterInputStream(new ByteArrayInputStream(Base64Codec.decode(encoded)));
                return new StorageCompressor(new JsonStreamReader(in).read());
            } catch (IOException e) {
                StorageCompressor.class.getSimpleName();
            } catch (Base64DecoderException e) {
                StorageCompressor.class.getSimpleName();
            } finally {
                IoUtils.closeQuietly(in);
            }
        }

        // Null input, an I/O error and bad Base64 all end here with null instead of an exception.
        return null;
    }

    public static String compress(final TypedBundle.BundleProvider bundle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        DeflaterOutputStream out = new DeflaterOutputStream(output, deflater);
        try {
            new RouteWriter(out).write(bundle.toBundle());
            // finish flushes the remaining compressed data and trailer before the bytes are read;
            // without it the output would be cut short.
            out.finish();
            out.close();

            byte[] result = output.toByteArray();

            return Base64Codec.encode(result);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // A Deflater supplied to DeflaterOutputStream is not ended by close, so its native
            // memory is released here.
            deflater.end();
        }
    }

}

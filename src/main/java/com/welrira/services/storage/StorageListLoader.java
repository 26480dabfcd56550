/*
 * Loads a list of entries from the source's cache stream in the background. The stream is
 * decrypted and must begin with the expected password string, followed by an entry count and that
 * many dictionaries. Each dictionary becomes a result through the subclass's parseEntry. Any I/O
 * failure ends the read early and keeps the entries read so far.
 */
package com.welrira.services.storage;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.events.EventBus;
import com.welrira.logging.DebugLog;
import com.welrira.model.storage.StorageReader;
import com.welrira.model.storage.TypedBundle;
import com.welrira.utils.StringInterner;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageListLoader<Results extends TypedBundle.BundleProvider> extends AsyncService {

    protected StorageListLoader(Context context, EventBus eventBus, TaskConfig source) {
        super(context, eventBus, source);
    }

    @Override
    protected Object doInBackground(Object[] parameters) {
        return this.loadEntries();
    }

    /**
     * Returns an empty list when the cache has no stream, and a partial list when reading fails
     * midway.
     */
    private List<Results> loadEntries() {
        ArrayList<Results> bundles = new ArrayList<Results>();
        InputStream stream = this.cache.openInputStream();
        if (stream != null) {
            try {
                DataInputStream input = new DataInputStream(this.decryptor.decrypt(stream));
                // A wrong password throws into the catch below, so nothing is read and the list
                // stays empty.
                if (!this.password.equals(input.readUTF())) {
                    throw new IOException("Bad Password");
                }

                int count = input.readInt();
                DebugLog.log();

                StorageReader reader = new StorageReader(input, StringInterner.getInstance());

                // A count larger than the stored entries ends in an IOException that keeps the
                // entries already parsed; a negative count reads none.
                for (int i = 0; i < count; ++i) {
                    bundles.add(this.parseEntry(reader.readDict()));
                }
            } catch (IOException e) {
                DebugLog.log();
                ThrowableExtension.printStackTrace(e);
            } finally {
                // The stream is closed on every path, including after a bad password.
                try {
                    stream.close();
                } catch (IOException e) {
                    DebugLog.log();
                }

            }
        }
        DebugLog.log();

        return bundles;
    }

    protected abstract Results parseEntry(TypedBundle bundle);
}

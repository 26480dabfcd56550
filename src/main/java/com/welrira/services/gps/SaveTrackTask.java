package com.welrira.services.gps;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welrira.events.EventBus;
import com.welrira.model.storage.StorageWriter;
import com.welrira.model.storage.TypedBundle;
import com.welrira.services.storage.AsyncService;
import com.welrira.services.storage.TaskConfig;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the given entries to the cache in the layout StorageListLoader reads: a UTF password, an
 * int count, then count dictionaries. The execute parameters are the entries.
 */
public class SaveTrackTask extends AsyncService {

    public SaveTrackTask(Context context, EventBus eventBus, TaskConfig cache) {
        super(context, eventBus, cache);
    }

    @Override
    protected Object doInBackground(Object[] entries) {
        OutputStream stream = this.cache.openOutputStream();
        if (stream == null) {
            return false;
        }
        try {
            DataOutputStream output = new DataOutputStream(this.decryptor.encrypt(stream));
            output.writeUTF(this.password);
            output.writeInt(entries.length);
            for (Object entry : entries) {
                output.write(new StorageWriter(((TypedBundle.BundleProvider) entry).toBundle()).bytes);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}

package com.welrira.services.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.welrira.events.EventBus;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Background task over one stored list (a track, activity lists). The stored data starts with the
 * password, so a file written by another installation is refused when it is read back.
 */
public abstract class AsyncService extends AsyncTask<Object, Void, Object> {

    /**
     * Wraps the streams of the stored data. The stored lists are kept as written; the streams pass
     * through unchanged.
     */
    public interface Decryptor {
        InputStream decrypt(InputStream stream);

        OutputStream encrypt(OutputStream stream);
    }

    private static final Decryptor PLAIN = new Decryptor() {
        @Override
        public InputStream decrypt(InputStream stream) {
            return stream;
        }

        @Override
        public OutputStream encrypt(OutputStream stream) {
            return stream;
        }
    };

    protected final Context context;
    protected final EventBus eventBus;
    protected final TaskConfig cache;
    protected final Decryptor decryptor;
    protected final String password;

    protected AsyncService(Context context, EventBus eventBus, TaskConfig cache) {
        this.context = context;
        this.eventBus = eventBus;
        this.cache = cache;
        this.decryptor = PLAIN;
        this.password = context.getPackageName();
    }
}

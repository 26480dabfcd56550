package com.welrira.events;

import android.content.Context;

import com.welrira.services.core.CredentialStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the app's stored files as plain buffered file streams.
 */
public final class NotificationCenter implements EventBus {

    public NotificationCenter(CredentialStore credentials, Context context) {
    }

    @Override
    public final InputStream openInput(File file) throws IOException {
        return new BufferedInputStream(new FileInputStream(file));
    }

    @Override
    public final OutputStream openOutput(File file) throws IOException {
        return new BufferedOutputStream(new FileOutputStream(file));
    }
}

package com.welrira.events;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the app's stored files (routes, tracks, activities) for reading and writing.
 */
public interface EventBus {

    InputStream openInput(File file) throws IOException;

    OutputStream openOutput(File file) throws IOException;
}

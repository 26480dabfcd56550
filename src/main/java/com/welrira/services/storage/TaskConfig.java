package com.welrira.services.storage;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where a load or save task reads and writes its stored entries.
 */
public interface TaskConfig {

    /**
     * A stream that replaces the stored data, or null if it cannot be opened.
     */
    OutputStream openOutputStream();

    /**
     * A stream over the stored data, or null when there is none.
     */
    InputStream openInputStream();
}

package com.welrira.legacy;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one legacy state file. The file starts with a short version, which the caller checks
 * against version() before calling readOdometer for the payload that follows.
 */
interface StateReader<T> {

    /**
     * Reads the payload after the version short. Every reader's payload comes through this one
     * method, whatever it holds.
     */
    T readOdometer(DataInputStream din) throws IOException;

    /**
     * The file's name in the app files directory.
     */
    String fileName();

    int version();
}

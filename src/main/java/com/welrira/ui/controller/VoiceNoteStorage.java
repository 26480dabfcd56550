/*
 * Locates the voice-note directory under the external storage root and lists its contents.
 * getVoiceNotesDir creates the directory if it is missing, and listVoiceNotes builds on it.
 * fileNameFormat is shared so recordings get timestamp-based names.
 */
package com.welrira.ui.controller;

import android.content.Context;
import android.os.Environment;

import com.welrira.legacy.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class VoiceNoteStorage {
    private final Context context;
    /**
     * Produces a six-digit time, an underscore and an eight-digit day-month-year with no other
     * separators. SimpleDateFormat keeps internal state, so one instance should not be formatted
     * from several threads at once.
     */
    final SimpleDateFormat fileNameFormat = new SimpleDateFormat("HHmmss_ddMMyyyy");

    public VoiceNoteStorage(Context context) {
        this.context = context;
    }

    public final File getVoiceNotesDir() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + context.getString(R.string.voice_notes_dir_name) + "/");
        // The result of mkdirs is ignored. If creation fails, the returned File does not exist and
        // listVoiceNotes returns an empty list.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public final List<File> listVoiceNotes() {
        File dir = getVoiceNotesDir();
        List<File> voiceNotesFiles = new ArrayList<File>();
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // listFiles returns null when the path is not a readable directory, which also gives
            // an empty list. Entries are copied in the order listFiles gives and include
            // subdirectories.
            if (files != null) {
                for (File file : files) {
                    voiceNotesFiles.add(file);
                }
            }
        }

        return voiceNotesFiles;
    }
}

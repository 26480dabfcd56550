package com.welrira.audio;

import com.welrira.recorder.RecorderConfig;

/**
 * Hears whether a recorder saved its file: the recorders tell it as a RecorderConfig, the saved
 * file's path, or why the recording failed.
 */
public interface RecorderListener extends RecorderConfig {
	void onFileSaved(String file);

	void onFileSaveFailed(String file);

	@Override
	default void onRecordingFinished(String recordingPath) {
		onFileSaved(recordingPath);
	}

	@Override
	default void onRecordingFailed(String message) {
		onFileSaveFailed(message);
	}
}

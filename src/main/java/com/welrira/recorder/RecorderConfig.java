package com.welrira.recorder;

/**
 * Hears how a recording ended: the path of the finished file, or why it failed.
 */
public interface RecorderConfig {
	void onRecordingFinished(String recordingPath);

	void onRecordingFailed(String message);
}

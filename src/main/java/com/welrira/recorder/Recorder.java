package com.welrira.recorder;

import java.io.File;

/**
 * Records audio from the microphone into a file of the given folder.
 */
public interface Recorder {
	void start(File dir, String fileName);

	void stop();

	boolean isRecording();
}

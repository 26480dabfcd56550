package com.welrira.recorder;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note from the microphone with MediaRecorder (MPEG-4 audio, AAC) and tells the
 * RecorderConfig where the file went when the recording stops, or why it failed.
 */
public final class Mp3Recorder implements Recorder {
	private final RecorderConfig config;
	private MediaRecorder mediaRecorder;
	private String path;

	public Mp3Recorder(RecorderConfig config) {
		this.config = config;
	}

	@Override
	public final void start(File dir, String fileName) {
		path = new File(dir, fileName + ".m4a").getAbsolutePath();
		mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setOutputFile(path);
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			mediaRecorder.release();
			mediaRecorder = null;
			config.onRecordingFailed(e.getMessage());
		}
	}

	@Override
	public final void stop() {
		if (mediaRecorder == null) {
			return;
		}
		MediaRecorder recorder = mediaRecorder;
		mediaRecorder = null;
		try {
			recorder.stop();
			config.onRecordingFinished(path);
		} catch (RuntimeException e) {
			config.onRecordingFailed(e.getMessage());
		} finally {
			recorder.release();
		}
	}

	@Override
	public final boolean isRecording() {
		return mediaRecorder != null;
	}
}

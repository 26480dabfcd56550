package com.welrira.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records from the microphone with AudioRecord into a WAV file (16 kHz, mono, 16-bit PCM) on its
 * own thread, and tells the RecorderConfig where the file went when the recording stops, or why
 * it failed.
 */
public final class WavRecorder implements Recorder {
	private static final int RATE = 16000;
	private final RecorderConfig config;
	public volatile boolean recording;
	private Thread thread;
	private String path;
	private String failure;

	public WavRecorder(RecorderConfig config) {
		this.config = config;
	}

	@Override
	public final void start(File dir, String fileName) {
		path = new File(dir, fileName + ".wav").getAbsolutePath();
		failure = null;
		final int bufferSize = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
		final AudioRecord audioRecord;
		final RandomAccessFile out;
		try {
			dir.mkdirs();
			out = new RandomAccessFile(path, "rw");
			out.setLength(0);
			out.write(new byte[44]);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
		} catch (IOException | RuntimeException e) {
			config.onRecordingFailed(e.getMessage());
			return;
		}
		recording = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				try {
					while (recording) {
						int read = audioRecord.read(buffer, 0, buffer.length);
						if (read > 0) {
							out.write(buffer, 0, read);
						}
					}
					writeHeader(out);
				} catch (IOException e) {
					failure = e.getMessage();
				} finally {
					audioRecord.stop();
					audioRecord.release();
					try {
						out.close();
					} catch (IOException e) {
						failure = e.getMessage();
					}
				}
			}
		}, "WavRecorder");
		thread.start();
	}

	@Override
	public final void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure == null) {
			config.onRecordingFinished(path);
		} else {
			config.onRecordingFailed(failure);
		}
	}

	@Override
	public final boolean isRecording() {
		return recording;
	}

	/** The RIFF header of the PCM data that follows it, written over the 44 bytes kept free. */
	private static void writeHeader(RandomAccessFile out) throws IOException {
		int dataLength = (int) out.length() - 44;
		out.seek(0);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + dataLength));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(RATE));
		out.writeInt(Integer.reverseBytes(RATE * 2));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(dataLength));
	}
}

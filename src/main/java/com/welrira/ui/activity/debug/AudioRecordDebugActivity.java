/*
 * Debug screen with two toggle buttons that start and stop an MP3 and a WAV recorder, both writing
 * into a NaviRecords folder under external storage. Both recorders share one listener that reports
 * each save or failure as a short toast. onDestroy stops and releases both recorders so no
 * recording outlives the screen.
 */
package com.welrira.ui.activity.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welrira.recorder.Mp3Recorder;
import com.welrira.audio.RecorderListener;
import com.welrira.recorder.WavRecorder;
import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CoreActivity;

import java.io.File;

public class AudioRecordDebugActivity extends CoreActivity {
    /**
     * Launches this screen from any context; it needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AudioRecordDebugActivity.class));
    }

    Button mp3Button;
    Mp3Recorder mp3Recorder;

    Button wavButton;
    WavRecorder wavRecorder;

    /**
     * One listener is shared by both recorders, so a toast shows only the file name the recorder
     * passes in, not which format produced it.
     */
    RecorderListener recorderListener = new RecorderListener() {
        @Override
        public void onFileSaved(String file) {
            Toast.makeText(AudioRecordDebugActivity.this, "zapisano plik " + file, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFileSaveFailed(String file) {
            Toast.makeText(AudioRecordDebugActivity.this, "nie udało sie zapisac pliku " + file, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_record_activity);

        // Both recorders write into this one directory, and each start passes a base name of nv
        // followed by the current time in milliseconds, so successive recordings get distinct
        // names unless two starts fall in the same millisecond.
        String root = Environment.getExternalStorageDirectory().getPath();
        final File recordDir = new File(root, "NaviRecords");

        mp3Recorder = new Mp3Recorder(recorderListener);
        mp3Button = (Button) findViewById(R.id.debug_record_btn_mp3);
        mp3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the recorder: while it is recording, the tap stops it and sets
                // the label back to record; otherwise the tap starts a new file and shows stop.
                if (mp3Recorder.isRecording()) {
                    mp3Recorder.stop();
                    mp3Button.setText("record");
                    return;
                }
                mp3Recorder.start(recordDir, "nv" + System.currentTimeMillis());
                mp3Button.setText("stop");
            }
        });

        wavRecorder = new WavRecorder(recorderListener);
        wavButton = (Button) findViewById(R.id.debug_record_btn_wav);
        wavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wavRecorder.recording) {
                    wavRecorder.stop();
                    wavButton.setText("record");
                    return;
                }
                wavRecorder.start(recordDir, "nv" + System.currentTimeMillis());
                wavButton.setText("stop");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each recorder is stopped whether or not it is recording, and then its reference is
        // dropped; the null checks cover a field that was never set or was already cleared.
        if (wavRecorder != null) {
            wavRecorder.stop();
            wavRecorder = null;
        }
        if (mp3Recorder != null) {
            mp3Recorder.stop();
            mp3Recorder = null;
        }
    }
}

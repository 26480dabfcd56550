/*
 * Shows a one-screen prompt that names the app. Both the continue handler and the back key start
 * the emulator activity and finish this one, so the prompt does not stay in the back stack.
 */
package com.welrira.services.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.BaseActivity;

import org.microemu.android.MicroEmulator;

/**
 * Opened from the offline reminder notification; continuing or going back launches the emulator.
 */
public class NotificationMessageActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_message);
        // The app name string is formatted into the prompt's placeholder.
        final String message = getString(R.string.notification_activity_prompt, getString(R.string.name));
        final TextView messageView = (TextView) findViewById(R.id.notificationMessage);
        messageView.setText(message);
    }

    private void launchEmulator() {
        startActivity(new Intent(this, MicroEmulator.class));
        finish();
    }

    /**
     * Public with a single View parameter, which is the signature a layout onClick attribute
     * requires.
     */
    public void onGoFurther(View view) {
        launchEmulator();
    }

    @Override
    public void onBackPressed() {
        launchEmulator();
    }
}

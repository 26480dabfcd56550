/*
 * Shows a license text given by the caller: launch puts it into an intent extra, and onCreate
 * reads the same key into the eula_text view. Both sides must use the identical key string for the
 * text to arrive.
 */
package com.welrira.ui.activity.menus.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.BaseActivity;

public class SettingsEulaActivity extends BaseActivity
{
    @Override
    @TargetApi(5)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.settings_eula);

        final Intent requestIntent = this.getIntent();
        // Without the extra, getStringExtra returns null, and TextView.setText shows null as empty
        // text.
        final String eulaText = requestIntent.getStringExtra("eula.extra");
        TextView eulaTextView = (TextView) this.findViewById(R.id.eula_text);
        eulaTextView.setText(eulaText);
    }

    public static void launch(Activity activity, String eulaText)
    {
        final Intent intent = new Intent(activity, SettingsEulaActivity.class).putExtra("eula.extra", eulaText);
        activity.startActivity(intent);
    }
}

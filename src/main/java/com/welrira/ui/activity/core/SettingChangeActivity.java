/*
 * Asks the user to confirm a setting change carried by a notification payload and applies it when
 * they agree. onCreate decodes the payload from the intent and shows its title, message, image and
 * button labels. The positive button writes the live trips setting directly. The CT setting takes
 * a further step: enabling starts CTRegulatoryActivity and is applied when that returns OK, and
 * disabling shows a confirmation dialog whose positive button applies it. The activity stays open
 * while either CT step is pending and closes once it succeeds.
 */
package com.welrira.ui.activity.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FeatureSettings;
import com.welrira.net.protocol.objects.NotificationPayload;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.dialogs.RegulatoryDialogFactory;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;

/*
 * Receives setting changes prompts and sets value of given setting when user agrees.
 */
public class SettingChangeActivity extends CoreActivity implements View.OnClickListener,
        RegulatoryHelper.RegulatoryButtonListener {

    /**
     * Request code that pairs the CT activity launch with its result in
     * onActivityResultPostService.
     */
    private static final int TR_MY_CT = 7680;

    private Button positiveButton, negativeButton;
    private NotificationPayload prompt;
    private DefaultRegistry settingsWriter;
    private PersistentRegistry settingsReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_change_activity);

        prompt = NotificationPayload.fromChunk(DataChunkParcelable.fromIntent(getIntent(), EXTRA_MESSAGE_PROMPT));
        settingsWriter = new DefaultRegistry(this);
        settingsReader = new PersistentRegistry(this);

        TextView message = (TextView)findViewById(R.id.settings_change_activity_message);
        // The message is rendered from HTML; the title is plain text.
        message.setText(FormatUtils.fromHtml(prompt.message));

        TextView title = (TextView)findViewById(R.id.settings_change_activity_title);
        if (FormatUtils.isNotBlank(prompt.title)) {
            title.setText(prompt.title);
        } else {
            title.setVisibility(View.GONE);
        }

        ImageView image = (ImageView)findViewById(R.id.settings_change_activity_image);
        // A non-null field means the payload asks to change that setting; null leaves the setting
        // alone.
        Boolean isLiveTripsSettingPrompt = prompt.featureSettings.liveTripsEnabled != null;
        Boolean isMyCtSettingPrompt = prompt.featureSettings.myCtEnabled != null;

        // An image is shown only when exactly one setting is targeted; with both or neither it is
        // hidden.
        if (isLiveTripsSettingPrompt && isMyCtSettingPrompt) {
            image.setVisibility(View.GONE);
        } else if (isLiveTripsSettingPrompt) {
            image.setImageResource(R.drawable.live_trips);
        } else if (isMyCtSettingPrompt) {
            image.setImageResource(R.drawable.notification_image_my_ct);
        } else {
            image.setVisibility(View.GONE);
        }

        positiveButton = (Button)findViewById(R.id.settings_change_activity_positive_btn);
        positiveButton.setOnClickListener(this);
        positiveButton.setText(prompt.positiveText);
        negativeButton = (Button)findViewById(R.id.settings_change_activity_negative_btn);
        negativeButton.setOnClickListener(this);
        negativeButton.setText(prompt.negativeText);
    }

    /**
     * Only an OK result for TR_MY_CT applies the change and closes; a cancelled CT flow leaves the
     * prompt open.
     */
    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TR_MY_CT:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, R.string.setting_change_succeeded, Toast.LENGTH_LONG).show();
                    notifyMyCtEnabled(true);
                    finish();
                }
                break;

            default:
                super.onActivityResultPostService(requestCode, resultCode, data);
        }
    }

    public static void start(Activity activity, Parcelable message) {
        activity.startActivityForResult(
                new Intent(activity, SettingChangeActivity.class)
                        .putExtra(SettingChangeActivity.EXTRA_MESSAGE_PROMPT, message),
                4355
        );
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            DefaultRegistry registry = settingsWriter;
            FeatureSettings newSettings = prompt.featureSettings;

            boolean activityFinishedHere = false;

            // The live trips value is written at once, before any CT step, so it stays applied
            // even if a CT step in the same prompt does not complete.
            if (newSettings.liveTripsEnabled != null) {
                registry.putBoolean(RegistryKeys.SETTINGS_LIVE_TRIPS_MODE, newSettings.liveTripsEnabled);
                Toast.makeText(this, R.string.setting_change_succeeded, Toast.LENGTH_LONG).show();
            }

            if (newSettings.myCtEnabled != null) {
                if (newSettings.myCtEnabled) {
                    CTRegulatoryActivity.launchForResult(this, TR_MY_CT);
                } else {
                    // Disabling CT asks for confirmation. Only POSITIVE in onButtonClicked
                    // applies it.
                    RegulatoryDialogFactory.newInstance(
                            getString(R.string.my_ct_off),
                            getString(R.string.my_ct_off_question)
                    ).show(getSupportFragmentManager(), "regulatory");
                }

                // Set in both CT branches because the activity is closed later, from
                // onActivityResultPostService or onButtonClicked.
                activityFinishedHere = true;
            }

            if (!activityFinishedHere) {
                finish();
            }
        } else if (v == negativeButton) {
            // Declining closes without writing anything.
            finish();
        }
    }

    @Override
    public final void onButtonClicked(RegulatoryHelper.Button b) {
        // Only POSITIVE applies the disable and closes; any other button leaves the activity open.
        switch (b) {
            case POSITIVE:
                notifyMyCtEnabled(false);
                finish();
                break;
            default:
        }
    }

    private static final String EXTRA_MESSAGE_PROMPT = "extra_message.prompt";
}

/*
 * Defines the two actions offered for a location, sharing and shortcut creation, each with its
 * label and icon resource. perform either starts shortcut creation directly or runs a
 * SharePointJob whose ShareInfo result opens a chooser for a plain-text send. setupButtons binds
 * the enabled actions to the given buttons and sets the parent's weight sum.
 */
package com.welrira.ui.activity.search.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrira.AppConfig;
import com.welrira.jobs.Job;
import com.welrira.jobs.SharePointJob;
import com.welrira.legacy.R;
import com.welrira.net.protocol.messages.ShareInfo;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.ui.activity.core.ContextJobCallback;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.misc.CreateShortcutActivity;

public enum SharePointOptions {
    SHARE(R.string.share, R.drawable.share_poi_details),
    SHORTCUT(R.string.create_shortcuts_details, R.drawable.shortcut_poi_details);

    private int textRes;
    private int iconRes;

    SharePointOptions(int textRes, int iconRes) {
        this.textRes = textRes;
        this.iconRes = iconRes;
    }

    /**
     * For SHARE, the activity must be a CoreActivity with a bound context service, since the job
     * runner is read from it without checks.
     */
    public void perform(final Activity activity, final FavoriteLocation location) {
        switch (this) {
            case SHORTCUT:
                CreateShortcutActivity.start(activity, location);
                break;
            case SHARE:
                CoreActivity coreActivity = (CoreActivity) activity;
                coreActivity.getContextService().jobRunner.execute(new ContextJobCallback(activity) {
                    @Override
                    public void onResult(Job job, Object result) {
                        // The job's result must be a ShareInfo; its text and subject become the
                        // extras of the send intent, offered through a chooser titled with the
                        // share label.
                        final ShareInfo shareInfo = (ShareInfo) result;
                        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareInfo.getText());
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getSubject());
                        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share)));
                    }
                }, new SharePointJob(location), coreActivity);
                break;
        }
    }

    /**
     * Both buttons start hidden. The shortcut button is always bound, and the share button only
     * when sharing is enabled. With sharing enabled the weight goes from 2 to 3 and the sum is 4;
     * without it the sum is 3.
     */
    public static void setupButtons(Activity activity, FavoriteLocation location, Button shareButton, Button shortcutButton, LinearLayout parent) {
        int weight = 2;
        shareButton.setVisibility(View.GONE);
        shortcutButton.setVisibility(View.GONE);
        if (AppConfig.sharingEnabled) {
            bindButton(activity, location, SHARE, shareButton);
            ++weight;
        }
        bindButton(activity, location, SHORTCUT, shortcutButton);
        parent.setWeightSum(weight + 1);
    }

    private static void bindButton(final Activity activity, final FavoriteLocation location, final SharePointOptions option, Button button) {
        button.setText(option.textRes);
        // The icon goes in the top slot, above the button's text.
        button.setCompoundDrawablesWithIntrinsicBounds(0, option.iconRes, 0, 0);
        button.setVisibility(View.VISIBLE);
        // Each click runs perform with the location captured at bind time.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                option.perform(activity, location);
            }
        });
    }
}

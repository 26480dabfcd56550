package com.welrira.ui.activity.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.menus.stats.ServiceActivity;

/**
 * Prompts the user to store a nickname.
 */
public class NicknameInducementActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nickname_inducement_layout);
    }

    @Override
    public void onBackPressed() {
        // Back only closes the prompt.
        finish();
    }

    public void onStoreNickClicked(View v) {
        // Opens the service screen with the points-rank title, then closes the prompt.
        ServiceActivity.start(this, getString(R.string.menu_points_rank), null);
        finish();
    }

    /**
     * Starts NicknameInducementActivity,
     * BUT only if asking for a nickname is still enabled and needed number of launches passed (3 times for first time,
     * 13 times after the first prompt was shown).
     *
     * Otherwise does nothing.
     */
    public static void showNicknamePromptIfNeeded(Activity activity) {
        final PersistentRegistry persistentRegistry = new PersistentRegistry(activity);
        int startupCount = persistentRegistry.getInt(PersistentRegistryKeys.APP_STARTUP_COUNT);
        boolean wasShown = persistentRegistry.getBoolean(PersistentRegistryKeys.FIRST_NICKNAME_PROMPT_SHOWN);
        boolean askForNickname = persistentRegistry.getBoolean(PersistentRegistryKeys.ASK_FOR_NICKNAME);
        // The startup count is never reset here. With the first prompt at startup 3, the next one
        // comes at 13. If the first prompt only happens at startup 14, the very next qualifying
        // call shows the second. After that ASK_FOR_NICKNAME is false and nothing more is shown.
        if (
                askForNickname //Do not ask if user postponed
                // Check if first prompt was shown and if 13 or more app startups occurred
                && ((wasShown && startupCount >= 13)
                // Check if first prompt was not shown and 3 or more app startups occurred
                || (!wasShown && startupCount >= 3))
                ) {
            activity.startActivity(new Intent(activity, NicknameInducementActivity.class));
            // Recorded as soon as the activity is started, whatever the user then does.
            persistentRegistry.putBoolean(PersistentRegistryKeys.FIRST_NICKNAME_PROMPT_SHOWN, true);
            if (wasShown) {
                //Stop future shows
                persistentRegistry.putBoolean(PersistentRegistryKeys.ASK_FOR_NICKNAME, false);
            }
        }
    }
}

package com.welrira.ui.activity.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.marketing.MarketingActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.registration.CredentialsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static com.welrira.start.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invalid registration recovery against the stand-in server: the phone's account is refused at
 * log-in, the home menu sends the user to the registration check with its message, and logging
 * in again through the wizard ends the check with OK.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRecoveryTest {

    @Test
    public void refusedAccountIsRecoveredByLoggingInAgain() throws Exception {
        StartedApp started = new StartedApp(new File("stubs/server/data"));
        try {
            // The phone holds the account with a certificate the server does not take.
            started.service.credentialStore.saveCredentials("0", started.account.id, false);
            // The launcher's start flow has run before the home menu, as on a phone.
            started.service.startupFlow.started = true;
            started.open(new Intent(started.app, MainMenuActivity.class));
            Intent[] found = new Intent[1];
            waitFor(10000, () -> {
                for (Intent next = shadowOf(started.app).getNextStartedActivity(); next != null; next = shadowOf(started.app).getNextStartedActivity()) {
                    found[0] = next.getComponent().getClassName().equals(RegistrationCheckActivity.class.getName()) ? next : found[0];
                }
                return found[0] != null;
            });
            Intent checkIntent = found[0];
            ActivityController<?> check = Robolectric.buildActivity(RegistrationCheckActivity.class, checkIntent).setup();
            String message = started.app.getString(R.string.authorize_error_msg_1);
            waitFor(() -> StartedApp.dialog(message) != null);
            ((AlertDialog) StartedApp.dialog(message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            ActivityController<?> entry = StartedApp.next(check);
            if (entry.get() instanceof MarketingActivity) {
                entry.get().findViewById(R.id.skip_button).performClick();
                StartedApp.back(entry, check);
                entry = StartedApp.next(check);
            }
            StartedApp.tap(entry.get().getWindow().getDecorView(), started.app.getString(R.string.wizard_login));
            ActivityController<?> regulations = StartedApp.next(entry);
            waitFor(regulations.get()::isFinishing);
            StartedApp.back(regulations, entry);
            ActivityController<?> login = StartedApp.next(entry);
            CredentialsActivity credentials = (CredentialsActivity) login.get();
            ((EditText) credentials.findViewById(R.id.user_id)).setText(started.account.id);
            ((EditText) credentials.findViewById(R.id.pass)).setText(started.account.password);
            StartedApp.tap(credentials.findViewById(R.id.forward_button));
            waitFor(credentials::isFinishing);
            StartedApp.back(login, entry);
            waitFor(entry.get()::isFinishing);
            StartedApp.back(entry, check);
            waitFor(check.get()::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(check.get()).getResultCode());
            assertEquals(started.account.cert, started.service.credentialStore.login);
        } finally {
            started.stop();
        }
    }
}

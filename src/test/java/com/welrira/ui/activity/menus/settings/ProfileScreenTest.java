package com.welrira.ui.activity.menus.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.start.StartedApp;
import com.welrira.view.NicknameEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen against the stand-in server: a nickname for the rankings that another
 * account has is refused with the server's message, a free one is kept after the confirmation; a
 * new password is kept only with the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {

    @Test
    public void takenNicknameIsRefusedAndAFreeOneKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File accountsFile = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        Accounts accounts = new Accounts(accountsFile);
        accounts.create().nickname = "Taken";
        Accounts.Account me = accounts.create();
        accounts.changed();
        try (StartedApp running = new StartedApp(new File("stubs/server/data"), accountsFile, me)) {
            running.startService();
            MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            NicknameEditor nickname = profile.findViewById(R.id.nickname);
            // The profile is loaded from the server when the screen opens.
            waitFor(() -> profile.findViewById(R.id.save_button).getVisibility() == android.view.View.VISIBLE);

            String refusal = save(profile, nickname, "Taken");
            assertEquals("The nickname Taken is taken", refusal);
            assertFalse(profile.isFinishing());

            save(profile, nickname, "FreeName");
            waitFor(profile::isFinishing);
            assertEquals("FreeName", new Accounts(accountsFile).get(me.id).nickname);
        }
    }

    @Test
    public void passwordChangeNeedsTheCurrentPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File accountsFile = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        Accounts accounts = new Accounts(accountsFile);
        Accounts.Account me = accounts.create();
        me.nickname = "Driver";
        accounts.changed();
        try (StartedApp running = new StartedApp(new File("stubs/server/data"), accountsFile, me)) {
            running.startService();
            MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
            waitFor(() -> profile.findViewById(R.id.save_button).getVisibility() == android.view.View.VISIBLE);
            StartedApp.tap(profile.findViewById(R.id.changePasswordToggle));

            ((TextView) profile.findViewById(R.id.profileOldPassword)).setText("wrong-password");
            ((TextView) profile.findViewById(R.id.profileNewPassword)).setText("new-password-1");
            StartedApp.tap(profile.findViewById(R.id.save_button));
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> message(d).equals("Wrong current password")));

            ((TextView) profile.findViewById(R.id.profileOldPassword)).setText(me.password);
            StartedApp.tap(profile.findViewById(R.id.save_button));
            waitFor(profile::isFinishing);
            assertEquals("new-password-1", new Accounts(accountsFile).get(me.id).password);
        }
    }

    /** Types the nickname, saves and confirms it; returns the message of the dialog shown then. */
    private static String save(MyProfileActivity profile, NicknameEditor nickname, String name) throws Exception {
        nickname.nicknameField.setText(name);
        StartedApp.tap(profile.findViewById(R.id.save_button));
        ShadowLooper.idleMainLooper();
        // The server's pop-ups may show among the screen's dialogs: these name the nickname.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && message(d).contains(name)).reduce((first, last) -> last).get();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> profile.isFinishing() || ShadowDialog.getShownDialogs().stream().anyMatch(d -> d != confirm && message(d).contains(name)));
        return profile.isFinishing() ? null : ShadowDialog.getShownDialogs().stream()
                .filter(d -> d != confirm && message(d).contains(name)).findFirst().map(ProfileScreenTest::message).get();
    }

    private static String message(android.app.Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : "";
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}

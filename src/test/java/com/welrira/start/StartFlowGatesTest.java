package com.welrira.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.settings.PersistentRegistry;
import com.welrira.settings.PersistentRegistryKeys;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.registration.WizardEntryPointActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.android.MicroEmulator;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's start flow and its gates: a registered user goes on to the home menu; a user
 * with no account is sent to the registration wizard, and leaving the wizard closes the app; a
 * refused phone-state permission closes the app; the location's override texts leave the other
 * permissions' dialogs alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowGatesTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
        new PersistentRegistry(run.app).putBoolean(PersistentRegistryKeys.SHOW_MARKETING_SCREENS, false);
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    private Activity launch() {
        return run.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(run.app, MicroEmulator.class));
    }

    @Test
    public void registeredUserGoesOnToTheHomeMenu() throws Exception {
        Activity launcher = launch();
        StartedApp.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertFalse(launcher.isFinishing());
        run.started(MainMenuActivity.class);
    }

    @Test
    public void noAccountGoesToTheWizardAndLeavingItClosesTheApp() throws Exception {
        run.service.credentialStore.clearCredentials();
        Activity launcher = launch();
        StartedApp.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent wizard = run.started(WizardEntryPointActivity.class);

        shadowOf(launcher).receiveResult(wizard, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void refusedPhonePermissionClosesTheApp() throws Exception {
        shadowOf(run.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity launcher = launch();
        // The explanation comes first, and the service is not bound without the permission.
        alert(R.string.read_phone_state_permission_rationale_dialog_message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(run.service.initialized);

        // The system prompt answers "refused": the app asks once more, and a cancel closes it.
        launcher.onRequestPermissionsResult(1283, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        alert(R.string.read_phone_state_permission_denied_dialog_message).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void refusedContactsPermissionAsksAgainDespiteStoredGpsTexts() throws Exception {
        new PersistentRegistry(run.app).putString(PersistentRegistryKeys.ORANGE_ASK_FOR_GPS_MESSAGE, "Turn on location");
        shadowOf(run.app).denyPermissions(Manifest.permission.READ_CONTACTS);
        MainMenuActivity home = run.home();
        // The location texts are not the contacts' business: the contacts renewal keeps its own.
        home.onRequestPermissionsResult(1283, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        alert(R.string.contacts_permission_denied_renew);
    }

    private AlertDialog alert(int message) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && shown.isShowing()
                    && ((TextView) shown.findViewById(android.R.id.message)).getText().toString().equals(run.app.getString(message))) {
                return (AlertDialog) shown;
            }
        }
        throw new AssertionError("no dialog " + run.app.getString(message) + " among " + ShadowDialog.getShownDialogs().size());
    }
}

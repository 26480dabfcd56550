package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.core.RegulatoryActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.misc.UserWelcomeActivity;

import org.microemu.android.MicroEmulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.welrira.start.StartedApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registration screens against the stand-in server: registration by e-mail
 * (RegisterEmailActivity), log-in with an existing account (CredentialsActivity) and the
 * credentials reminder (RemindCredentialsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationScreensTest {

    private Application app;
    private StandInServer server;
    private File accountsFile;
    /** An account the server has before the screens start. */
    private Accounts.Account account;
    private ContextService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        accountsFile = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        Accounts accounts = new Accounts(accountsFile);
        account = accounts.create();
        account.email = "known@example.com";
        accounts.changed();
        server = new StandInServer(new File("stubs/server/data"), accountsFile);
        new DefaultRegistry(app).putString(RegistryKeys.SERVERS_LIST_KEY, "socket://127.0.0.1:" + server.start(0));
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        service = Robolectric.buildService(ContextService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContextService.class),
                service.onBind(new Intent(app, ContextService.class)));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The launcher's first start, the marketing pages skipped: the registration's entry screen. */
    private ActivityController<?> entry(ActivityController<?> launcher) throws Exception {
        ActivityController<?> marketing = StartedApp.next(launcher);
        StartedApp.tap(marketing.get().findViewById(R.id.skip_button));
        StartedApp.back(marketing, launcher);
        return StartedApp.next(launcher);
    }

    /** The entry screen's button, then the regulations step that accepts them and ends OK. */
    private static ActivityController<?> choose(ActivityController<?> entry, String button) throws Exception {
        StartedApp.tap(entry.get().getWindow().getDecorView(), button);
        ActivityController<?> regulations = StartedApp.next(entry);
        assertTrue(regulations.get() instanceof RegulatoryActivity);
        waitFor(regulations.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(regulations.get()).getResultCode());
        StartedApp.back(regulations, entry);
        return StartedApp.next(entry);
    }

    private ActivityController<?> launcher() {
        return Robolectric.buildActivity(MicroEmulator.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MicroEmulator.class)).setup();
    }

    /** The app, once the launcher's start flow is through, goes on to the home menu. */
    private void goesOnToTheHomeMenu(ActivityController<?> launcher) throws Exception {
        waitFor(() -> shadowOf(launcher.get()).peekNextStartedActivity() != null);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(launcher.get()).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInRefusesAnUnknownIdAndAWrongPasswordThenLeadsIn() throws Exception {
        ActivityController<?> launcher = launcher();
        ActivityController<?> entry = entry(launcher);
        ActivityController<?> login = choose(entry, app.getString(R.string.wizard_login));
        CredentialsActivity activity = (CredentialsActivity) login.get();
        EditText id = activity.findViewById(R.id.user_id);
        EditText pass = activity.findViewById(R.id.pass);
        TextView idError = activity.findViewById(R.id.idError);
        TextView passError = activity.findViewById(R.id.passError);

        id.setText("999");
        pass.setText(account.password);
        StartedApp.tap(activity.findViewById(R.id.forward_button));
        waitFor(15000, () -> idError.getText().length() > 0);
        assertEquals("No account has the id 999", idError.getText().toString());

        id.setText(account.id);
        pass.setText("wrong");
        StartedApp.tap(activity.findViewById(R.id.forward_button));
        waitFor(15000, () -> passError.getText().length() > 0);
        assertEquals("Wrong password", passError.getText().toString());
        assertFalse(service.credentialStore.hasCredentials());

        pass.setText(account.password);
        StartedApp.tap(activity.findViewById(R.id.forward_button));
        waitFor(15000, activity::isFinishing);
        assertEquals(account.id, service.credentialStore.password);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        StartedApp.back(login, entry);
        waitFor(entry.get()::isFinishing);
        StartedApp.back(entry, launcher);
        goesOnToTheHomeMenu(launcher);
    }

    /** The keyboard's Done on the password field logs in as the forward button does. */
    @Test
    public void doneOnThePasswordFieldRefusesAWrongPasswordThenLogsIn() throws Exception {
        ActivityController<?> entry = entry(launcher());
        ActivityController<?> login = choose(entry, app.getString(R.string.wizard_login));
        CredentialsActivity activity = (CredentialsActivity) login.get();
        EditText pass = activity.findViewById(R.id.pass);
        TextView passError = activity.findViewById(R.id.passError);
        ((EditText) activity.findViewById(R.id.user_id)).setText(account.id);
        pass.setText("wrong");
        pass.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(15000, () -> passError.getText().length() > 0);
        assertEquals("Wrong password", passError.getText().toString());

        pass.setText(account.password);
        pass.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(15000, activity::isFinishing);
        assertEquals(account.id, service.credentialStore.password);
        login.pause().stop().destroy();
        entry.destroy();
    }

    @Test
    public void credentialsReminderGoesToAKnownAddressOnly() throws Exception {
        ActivityController<?> entry = entry(launcher());
        ActivityController<?> login = choose(entry, app.getString(R.string.wizard_login));
        StartedApp.tap(login.get().getWindow().getDecorView(), app.getString(R.string.remind_credentials));
        ActivityController<?> remind = StartedApp.next(login);
        RemindCredentialsActivity reminder = (RemindCredentialsActivity) remind.get();
        EditText email = StartedApp.find(reminder.findViewById(R.id.accountEmailSpinner), EditText.class);
        TextView emailError = reminder.findViewById(R.id.emailError);
        // The user picks "another address" in the list and types it.
        StartedApp.tap(reminder.findViewById(R.id.spinner_dropdown));
        ListView list = StartedApp.find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        list.performItemClick(null, list.getCount() - 1, 0);

        email.setText("nobody@example.com");
        StartedApp.tap(reminder.getWindow().getDecorView(), app.getString(R.string.remind_credentials_send));
        waitFor(15000, () -> emailError.getText().length() > 0);
        assertEquals("No account with an e-mail address for nobody@example.com", emailError.getText().toString());
        assertFalse(reminder.isFinishing());

        email.setText("known@example.com");
        StartedApp.tap(reminder.getWindow().getDecorView(), app.getString(R.string.remind_credentials_send));
        waitFor(15000, reminder::isFinishing);
        // The screens close; their purchase receivers leave the app's local broadcasts with them.
        remind.pause().stop().destroy();
        login.destroy();
        entry.destroy();
    }

    @Test
    public void firstStartPassesTheRegulationsAndRegistersByEmail() throws Exception {
        ActivityController<?> launcher = launcher();
        ActivityController<?> entry = entry(launcher);
        // Register on the entry screen, under its regulations notice, accepts them: the
        // regulations step sends the acceptance and ends OK without a question.
        ActivityController<?> form = choose(entry, app.getString(R.string.wizard_register));
        RegisterEmailActivity register = (RegisterEmailActivity) form.get();
        View screen = register.getWindow().getDecorView();
        EditText email = StartedApp.find(register.findViewById(R.id.accountEmailSpinner), EditText.class);
        for (String refused : new String[] {"", "not-an-address"}) {
            email.setText(refused);
            StartedApp.tap(register.findViewById(R.id.forward_button));
            assertEquals(app.getString(R.string.email_validation_error), ((TextView) register.findViewById(R.id.emailError)).getText().toString());
            assertNull(shadowOf(register).getNextStartedActivity());
        }
        // The user opens the list and picks "another address", types it and gives a promo code.
        StartedApp.tap(register.findViewById(R.id.spinner_dropdown));
        ListView list = StartedApp.find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        list.performItemClick(null, list.getCount() - 1, 0);
        email.setText("driver@example.com");
        StartedApp.tap(screen, app.getString(R.string.service_code));
        AlertDialog code = (AlertDialog) StartedApp.dialog(app.getString(R.string.service_code));
        StartedApp.find(code.getWindow().getDecorView(), EditText.class).setText("SPRING");
        StartedApp.tap(code.getButton(DialogInterface.BUTTON_POSITIVE));
        StartedApp.tap(screen, app.getString(R.string.wizard_register));
        waitFor(register::isFinishing);
        StartedApp.back(form, entry);

        // The server made the account for the address; its id and password are shown.
        Accounts.Account registered = new Accounts(accountsFile).byEmail("driver@example.com");
        ActivityController<?> data = StartedApp.next(entry);
        String shown = StartedApp.texts(data.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains(registered.id) && shown.contains(registered.password));
        StartedApp.tap(data.get().getWindow().getDecorView(), app.getString(R.string.forward));
        StartedApp.back(data, entry);
        for (ActivityController<?> welcome = entry; !entry.get().isFinishing(); ) {
            welcome = StartedApp.next(entry);
            assertTrue(welcome.get() instanceof UserWelcomeActivity);
            StartedApp.tap(welcome.get().findViewById(R.id.back));
            StartedApp.back(welcome, entry);
        }
        StartedApp.back(entry, launcher);
        // The app keeps the account and goes on to the home menu.
        assertEquals(registered.id, service.credentialStore.password);
        assertEquals(registered.cert, service.credentialStore.login);
        goesOnToTheHomeMenu(launcher);
    }

    @Test
    public void leavingTheRegistrationClosesTheApp() throws Exception {
        ActivityController<?> launcher = launcher();
        ActivityController<?> entry = entry(launcher);
        entry.get().onBackPressed();
        StartedApp.back(entry, launcher);
        assertTrue(launcher.get().isFinishing());
        assertFalse(service.credentialStore.hasCredentials());
    }

}

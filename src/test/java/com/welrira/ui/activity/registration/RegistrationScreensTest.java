package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowLooper;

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

    @Test
    public void logInShowsTheServersErrorUnderThePasswordThenKeepsTheAccount() throws Exception {
        CredentialsActivity activity = Robolectric.buildActivity(CredentialsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_id)).setText(account.id);

        ((EditText) activity.findViewById(R.id.pass)).setText("wrong");
        activity.onForward(null);
        TextView passError = activity.findViewById(R.id.passError);
        for (int i = 0; i < 300 && passError.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Wrong password", passError.getText().toString());
        assertFalse(service.credentialStore.hasCredentials());

        ((EditText) activity.findViewById(R.id.pass)).setText(account.password);
        activity.onForward(null);
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(account.id, service.credentialStore.password);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void credentialsReminderGoesToAKnownAddressOnly() throws Exception {
        RemindCredentialsActivity unknown = Robolectric.buildActivity(RemindCredentialsActivity.class,
                RemindCredentialsActivity.createIntent(app, "nobody@example.com")).setup().get();
        unknown.onNextClicked(null);
        TextView emailError = unknown.findViewById(R.id.emailError);
        for (int i = 0; i < 300 && emailError.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("No account with an e-mail address for nobody@example.com", emailError.getText().toString());
        assertFalse(unknown.isFinishing());

        RemindCredentialsActivity known = Robolectric.buildActivity(RemindCredentialsActivity.class,
                RemindCredentialsActivity.createIntent(app, "known@example.com")).setup().get();
        known.onNextClicked(null);
        for (int i = 0; i < 300 && !known.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(known.isFinishing());
    }

    @Test
    public void firstStartPassesTheRegulationsAndRegistersByEmail() throws Exception {
        ActivityController<?> launcher = Robolectric.buildActivity(MicroEmulator.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MicroEmulator.class)).setup();
        ActivityController<?> marketing = StartedApp.next(launcher);
        marketing.get().findViewById(R.id.skip_button).performClick();
        StartedApp.back(marketing, launcher);
        ActivityController<?> entry = StartedApp.next(launcher);
        // Register on the entry screen, under its regulations notice, accepts them: the
        // regulations step sends the acceptance and ends OK without a question.
        ((WizardEntryPointActivity) entry.get()).onRegister(null);
        ActivityController<?> regulations = StartedApp.next(entry);
        assertTrue(regulations.get() instanceof RegulatoryActivity);
        waitFor(regulations.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(regulations.get()).getResultCode());
        StartedApp.back(regulations, entry);

        ActivityController<?> form = StartedApp.next(entry);
        RegisterEmailActivity register = (RegisterEmailActivity) form.get();
        EditText email = StartedApp.find(register.findViewById(R.id.accountEmailSpinner), EditText.class);
        for (String refused : new String[] {"", "not-an-address"}) {
            email.setText(refused);
            register.onForward(null);
            ShadowLooper.idleMainLooper();
            assertEquals(app.getString(R.string.email_validation_error), ((TextView) register.findViewById(R.id.emailError)).getText().toString());
            assertNull(shadowOf(register).getNextStartedActivity());
        }
        // The user opens the list and picks "another address", types it and gives a promo code.
        register.findViewById(R.id.spinner_dropdown).performClick();
        ListView list = StartedApp.find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        list.performItemClick(null, list.getCount() - 1, 0);
        email.setText("driver@example.com");
        register.onServiceCodeChanged("SPRING");
        register.onForward(null);
        waitFor(register::isFinishing);
        StartedApp.back(form, entry);

        // The server made the account for the address; its id and password are shown.
        Accounts.Account registered = new Accounts(accountsFile).byEmail("driver@example.com");
        ActivityController<?> data = StartedApp.next(entry);
        String shown = StartedApp.texts(data.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains(registered.id) && shown.contains(registered.password));
        ((RegistrationDataActivity) data.get()).onBackClicked(null);
        StartedApp.back(data, entry);
        for (ActivityController<?> welcome = entry; !entry.get().isFinishing(); ) {
            welcome = StartedApp.next(entry);
            assertTrue(welcome.get() instanceof UserWelcomeActivity);
            ((UserWelcomeActivity) welcome.get()).onBackClicked(null);
            StartedApp.back(welcome, entry);
        }
        StartedApp.back(entry, launcher);
        // The app keeps the account and goes on to the home menu.
        assertEquals(registered.id, service.credentialStore.password);
        assertEquals(registered.cert, service.credentialStore.login);
        waitFor(() -> shadowOf(launcher.get()).peekNextStartedActivity() != null);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(launcher.get()).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheRegistrationClosesTheApp() throws Exception {
        ActivityController<?> launcher = Robolectric.buildActivity(MicroEmulator.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MicroEmulator.class)).setup();
        ActivityController<?> marketing = StartedApp.next(launcher);
        marketing.get().findViewById(R.id.skip_button).performClick();
        StartedApp.back(marketing, launcher);
        ActivityController<?> entry = StartedApp.next(launcher);
        entry.get().onBackPressed();
        StartedApp.back(entry, launcher);
        assertTrue(launcher.get().isFinishing());
        assertFalse(service.credentialStore.hasCredentials());
    }

}

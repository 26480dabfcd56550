package com.welrira.ui.activity.menus.settings;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.model.storage.TypedBundle;
import com.welrira.start.StartedApp;
import com.welrira.ui.controller.SliderMenuAction;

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

import static com.welrira.start.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screen's entries against the stand-in server: "my profile" opens the profile of
 * the active flavour, which shows the account's address, and where a new e-mail address is sent
 * and kept; "my consents" lists the
 * account's consents and sends a changed one when the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void profileKeepsANewEmailAndConsentsKeepAChangedAnswer() throws Exception {
        File accountsFile = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        Accounts accounts = new Accounts(accountsFile);
        Accounts.Account me = accounts.create();
        TypedBundle marketing = new TypedBundle();
        marketing.put("identifier", "marketing");
        marketing.put("title", "Offers");
        marketing.put("content", "Offers by e-mail");
        marketing.put("value", false);
        me.consents = new TypedBundle[] {marketing};
        accounts.changed();
        try (StartedApp running = new StartedApp(new File("stubs/server/data"), accountsFile, me)) {
            running.startService();
            SettingsAccountActivity account = Robolectric.buildActivity(SettingsAccountActivity.class).setup().get();

            ActivityController<?> profile = open(account, app.getString(R.string.my_profile));
            assertEquals(MyProfileWithIdActivity.class, profile.get().getClass());
            waitFor(() -> profile.get().findViewById(R.id.profileProgress).getVisibility() != View.VISIBLE);
            ((EditText) profile.get().findViewById(R.id.profileEmail)).setText("new@example.com");
            profile.get().onBackPressed();
            waitFor(profile.get()::isFinishing);
            assertEquals("new@example.com", new Accounts(accountsFile).get(me.id).email);

            ActivityController<?> consents = open(account, app.getString(R.string.my_consents));
            RecyclerView list = consents.get().findViewById(R.id.my_consents_recycler_view);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
            // The data-sharing row first, with its label.
            RecyclerView.ViewHolder sharing = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
            list.getAdapter().bindViewHolder(sharing, 0);
            assertEquals(app.getString(R.string.my_ct_checkbox), ((CheckBox) sharing.itemView.findViewById(R.id.my_ct_checkbox)).getText().toString());
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
            list.getAdapter().bindViewHolder(row, 1);
            ((CheckBox) row.itemView.findViewById(R.id.consent_checkbox)).setChecked(true);
            consents.get().finish();
            consents.pause();
            waitFor(() -> Boolean.TRUE.equals(kept(accountsFile, me.id).consents[0].getBoolean("value")));
        }
    }

    /**
     * An account registered by e-mail (the server keeps the address it was made
     * with) shows that address in my profile, opened from the home menu's drawer.
     */
    @Test
    public void profileShowsTheRegisteredAddress() throws Exception {
        File accountsFile = new File(Files.createTempDirectory("accounts").toFile(), "accounts.bin");
        Accounts accounts = new Accounts(accountsFile);
        Accounts.Account me = accounts.create();
        me.email = "driver@example.com";
        accounts.changed();
        try (StartedApp running = new StartedApp(new File("stubs/server/data"), accountsFile, me)) {
            StartedApp.drawer(running.home(), SliderMenuAction.MAIN_MENU_MY_ACCOUNT);
            SettingsAccountActivity account = running.open(running.started(SettingsAccountActivity.class));
            ActivityController<?> profile = open(account, app.getString(R.string.my_profile));
            waitFor(() -> profile.get().findViewById(R.id.profileProgress).getVisibility() != View.VISIBLE);
            assertEquals("driver@example.com", ((EditText) profile.get().findViewById(R.id.profileEmail)).getText().toString());
        }
    }

    private static Accounts.Account kept(File accountsFile, String id) {
        try {
            return new Accounts(accountsFile).get(id);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the account screen's entry and opens the screen it starts. */
    private static ActivityController<?> open(SettingsAccountActivity account, String entry) throws Exception {
        ListView list = StartedApp.find(account.getWindow().getDecorView(), ListView.class);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StartedApp.texts(row).contains(entry)) {
                list.performItemClick(row, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(account).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
    }
}

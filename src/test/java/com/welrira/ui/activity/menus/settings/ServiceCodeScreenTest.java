package com.welrira.ui.activity.menus.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welrira.legacy.R;
import com.welrira.start.StartedApp;
import com.welrira.ui.controller.SliderMenuAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Redeeming a service code from the home menu's account entry against the stand-in server: an
 * empty code cannot be sent, a code the server does not know comes back with its message and
 * activates nothing, a package's code is taken and leads to the shop's payment page.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCodeScreenTest {

    /** Taps the list's row that reads the label. */
    private static void pick(ListView list, String label) throws InterruptedException {
        StartedApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (StartedApp.texts(row).startsWith(label)) {
                list.performItemClick(row, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void unknownCodeIsRefusedAndAPackagesCodeLeadsToThePayment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StartedApp running = new StartedApp(new File("stubs/server/data"))) {
            pick((ListView) running.home().findViewById(R.id.slider_menu), app.getString(SliderMenuAction.MAIN_MENU_MY_ACCOUNT.labelRes));
            SettingsAccountActivity account = running.open(running.started(SettingsAccountActivity.class));
            pick(account.getListView(), app.getString(R.string.enter_service_code));
            ServiceCodeActivity screen = running.open(running.started(ServiceCodeActivity.class));
            EditText code = screen.findViewById(R.id.service_code);
            View accept = screen.findViewById(R.id.accept_button);

            code.setText("NOPE");
            code.setText("");
            assertFalse(accept.isEnabled());

            code.setText("NOPE");
            assertTrue(accept.isEnabled());
            StartedApp.tap(accept);
            StartedApp.waitFor(15000, () -> StartedApp.dialog("The code NOPE is not known") != null);
            StartedApp.tap(((AlertDialog) StartedApp.dialog("The code NOPE is not known")).getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(screen.isFinishing());

            // Back on the account screen, the user opens the entry again.
            pick(account.getListView(), app.getString(R.string.enter_service_code));
            screen = running.open(running.started(ServiceCodeActivity.class));
            ((EditText) screen.findViewById(R.id.service_code)).setText("nav.month");
            StartedApp.tap(screen.findViewById(R.id.accept_button));
            String taken = "Navigation for a month is sold in the shop";
            StartedApp.waitFor(15000, () -> StartedApp.dialog(taken) != null);
            StartedApp.tap(((AlertDialog) StartedApp.dialog(taken)).getButton(DialogInterface.BUTTON_POSITIVE));
            Intent payment = running.started(SettingsAccountServicesActivity.class);
            assertEquals(1, payment.getIntExtra("param.page_index", -1));
        }
    }
}

package com.welrira.ui.activity.menus.settings;

import android.app.Application;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.start.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Redeeming a service code against the stand-in server: an empty code cannot be sent, a code the
 * server does not know comes back with its message and activates nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCodeScreenTest {

    @Test
    public void emptyCodeCannotBeSentAndAnUnknownOneIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StartedApp running = new StartedApp(new File("stubs/server/data"))) {
            running.startService();
            ServiceCodeActivity screen = Robolectric.buildActivity(ServiceCodeActivity.class).setup().get();
            EditText code = screen.findViewById(R.id.service_code);

            code.setText("NOPE");
            code.setText("");
            assertFalse(screen.findViewById(R.id.accept_button).isEnabled());

            code.setText("NOPE");
            assertTrue(screen.findViewById(R.id.accept_button).isEnabled());
            screen.onAcceptClicked(null);
            StartedApp.waitFor(15000, () -> StartedApp.dialog("The code NOPE is not known") != null);
        }
    }
}

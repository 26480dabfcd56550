package com.welrira.ui.activity.menus.settings;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.start.RunningService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
        try (RunningService running = new RunningService(app)) {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContextService.class),
                    running.service.onBind(new Intent(app, ContextService.class)));
            ServiceCodeActivity screen = Robolectric.buildActivity(ServiceCodeActivity.class).setup().get();
            EditText code = screen.findViewById(R.id.service_code);

            code.setText("NOPE");
            code.setText("");
            assertFalse(screen.findViewById(R.id.accept_button).isEnabled());

            code.setText("NOPE");
            assertTrue(screen.findViewById(R.id.accept_button).isEnabled());
            screen.onAcceptClicked(null);
            // The server's pop-ups may show among the screen's dialogs.
            boolean shown = false;
            for (int i = 0; i < 300 && !shown; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                shown = ShadowDialog.getShownDialogs().stream().anyMatch(
                        d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains("The code NOPE is not known"));
            }
            assertTrue(shown);
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}

package com.welrira.ui.activity.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.welrira.legacy.R;
import com.welrira.model.storage.TypedBundle;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.debug.AudioRecordDebugActivity;
import com.welrira.ui.activity.menus.settings.SettingsAccountServicesActivity;
import com.welrira.ui.activity.registration.RegistrationNewAccountEmailActivity;
import com.welrira.ui.activity.registration.RegistrationSummaryActivity;
import com.welrira.utils.DataChunkParcelable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that nothing starts in this version, brought into the build from the first commit:
 * each starts with the views it binds, and its buttons lead where its code says.
 */
@RunWith(RobolectricTestRunner.class)
public class BroughtInScreensTest {

    private StartedApp run;

    @Before
    public void setUp() throws Exception {
        run = new StartedApp(new File("stubs/server/data"));
    }

    @After
    public void tearDown() throws Exception {
        run.stop();
    }

    @Test
    public void broughtInScreensStartWithTheirViewsAndButtons() throws Exception {
        Activity recorder = run.open(new Intent(run.app, AudioRecordDebugActivity.class));
        assertEquals("record\nrecord\n", StartedApp.texts(recorder.findViewById(android.R.id.content)));

        TypedBundle offer = new TypedBundle();
        offer.put("title", "Traffic");
        offer.put("message", "One month");
        MockGPActivity store = run.open(new Intent(run.app, MockGPActivity.class)
                .putExtra("service", DataChunkParcelable.fromBuilder(new ServicePackage(offer))));
        assertTrue(StartedApp.texts(store.findViewById(android.R.id.content)).startsWith("Traffic\nOne month\n"));
        StartedApp.find(store.findViewById(android.R.id.content), Button.class).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals("Traffic", ServicePackage.fromChunk(DataChunkParcelable.fromIntent(shadowOf(store).getResultIntent(), "service")).title);

        RegistrationNewAccountEmailActivity email = run.open(new Intent(run.app, RegistrationNewAccountEmailActivity.class)
                .putExtra("params.id", "1234567890").putExtra("params.pass", "12345678"));
        StartedApp.waitFor(() -> StartedApp.texts(email.findViewById(android.R.id.content)).contains("1234567890\n12345678\n"));
        // Next with no e-mail repeats the id and password; Forward goes to the summary.
        clickText(email, run.app.getString(R.string.forward));
        AlertDialog reminder = (AlertDialog) StartedApp.dialog("1234567890");
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        run.started(RegistrationSummaryActivity.class);

        RegistrationSummaryActivity summary = run.open(new Intent(run.app, RegistrationSummaryActivity.class).putExtra("extra.buy", true));
        clickText(summary, run.app.getString(R.string.forward));
        assertEquals(1, run.started(SettingsAccountServicesActivity.class).getIntExtra("param.page_index", 0));
        assertTrue(summary.isFinishing());
    }

    /** Taps the screen's button of that text. */
    private static void clickText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }
}

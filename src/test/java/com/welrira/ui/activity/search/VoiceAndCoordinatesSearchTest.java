package com.welrira.ui.activity.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.start.StartedApp;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.MainMenuActivity;
import com.welrira.ui.activity.menus.fragments.TripPlannerActivity;
import com.welrira.ui.utils.DialogActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search by voice from the home menu (the recognizer's phrases come back as its activity result)
 * and by coordinates in the trip planner (coordinates out of range are refused).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAndCoordinatesSearchTest {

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
    public void recognizedPhraseIsSearched() throws Exception {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(run.app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        MainMenuActivity home = run.home();
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.voice).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Castle", "Cassel"))));
        ShadowLooper.idleMainLooper();
        shadowOf(home).clearNextStartedActivities();

        AlertDialog phrases = (AlertDialog) ((android.app.DialogFragment) home.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(2, phrases.getListView().getAdapter().getCount());
        phrases.getListView().performItemClick(null, 0, 0);
        StartedApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        MapViewActivity map = run.open(run.started(MapViewActivity.class));
        StartedApp.waitFor(() -> StartedApp.texts(map.getWindow().getDecorView()).contains("Castle Square"));
    }

    @Test
    public void coordinatesOutOfRangeAreRefusedAndValidOnesSetTheWaypoint() throws Exception {
        MainMenuActivity home = run.home();
        TripPlannerActivity.start(home, null, "action.plan.route", null);
        TripPlannerActivity planner = run.open(run.started(TripPlannerActivity.class));
        planner.onActionSelected(DialogActions.ACTION_NEW_COORDINATES, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog entry = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.coordinates_latitude) != null) {
                entry = (AlertDialog) shown;
            }
        }
        ((EditText) entry.findViewById(R.id.coordinates_latitude)).setText("95.5");
        ((EditText) entry.findViewById(R.id.coordinates_longitude)).setText("21.0136");
        entry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(run.app.getString(R.string.coordinates_dialog_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isShowing());

        ((EditText) entry.findViewById(R.id.coordinates_latitude)).setText("52,2477");
        entry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(entry.isShowing());
        assertTrue(StartedApp.texts(planner.getWindow().getDecorView()), StartedApp.texts(planner.getWindow().getDecorView()).contains("52.2477"));
    }
}

package com.welrira.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.PermissionHostActivity;
import com.welrira.view.NaviAlertDialogBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogButtonsTest {

    /** A screen that hosts permission dialogs, as CoreActivity does. */
    public static final class HostActivity extends Activity implements PermissionHostActivity,
            PermissionsController.PermissionDialogCallback {
        final List<String> calls = new ArrayList<>();
        PermissionsController controller;

        @Override public PermissionsController getPermissionsController() { return controller; }
        @Override public void ensureSystemBrightnessModeAuto() { calls.add("auto"); }
        @Override public void ensureSystemBrightnessModeManual() { calls.add("manual"); }
        @Override public boolean shouldFinishActivity() { return true; }
        @Override public void onPositiveClicked(String action) { calls.add("request " + action); }
        @Override public void onNegativeClicked(String action) { calls.add("deny " + action); }
        @Override public void onNeutralClicked(String action) { calls.add("neutral " + action); }
        @Override public void onPositiveAlternativeAction(String action) { calls.add("settings " + action); }
    }

    private static final String PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    private HostActivity activity;
    private PermissionsController controller;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        controller = new PermissionsController(activity, activity);
        activity.controller = controller;
    }

    /** Shows a dialog with the given buttons, the way CoreActivity builds it, and clicks one. */
    private void click(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
                       DialogInterface.OnClickListener neutral, int which) {
        controller.currentDialog = PermissionsController.DialogType.RATIONALE_DIALOG;
        NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(activity);
        builder.setMessage("text");
        builder.setPositiveButton(R.string.ok, positive);
        if (negative != null) builder.setNegativeButton(R.string.ok, negative);
        if (neutral != null) builder.setNeutralButton(R.string.ok, neutral);
        builder.show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every button frees the slot, so the next permission may show its dialog.
        assertEquals(PermissionsController.DialogType.NONE, controller.currentDialog);
    }

    @Test
    public void eachButtonReportsItsActionAndFreesTheDialogSlot() {
        click(new PermissionConfirmClickListener(controller, false, PERMISSION),
                new PermissionDenyClickListener(controller, PERMISSION),
                new PermissionNeutralClickListener(controller, PERMISSION), DialogInterface.BUTTON_POSITIVE);
        click(new PermissionConfirmClickListener(controller, false, PERMISSION),
                new PermissionDenyClickListener(controller, PERMISSION), null, DialogInterface.BUTTON_NEGATIVE);
        click(new PermissionConfirmClickListener(controller, false, PERMISSION), null,
                new PermissionNeutralClickListener(controller, PERMISSION), DialogInterface.BUTTON_NEUTRAL);
        // Without a positive action of its own, the alternative takes the positive place.
        click(new PermissionAlternativeClickListener(controller, PERMISSION), null, null, DialogInterface.BUTTON_POSITIVE);

        assertEquals("[request " + PERMISSION + ", deny " + PERMISSION + ", neutral " + PERMISSION
                + ", settings " + PERMISSION + "]", activity.calls.toString());
    }

    @Test
    public void confirmingARenewalOpensTheSettingsInsteadOfAskingAgain() {
        // The user chose "never ask again": the system would refuse a new request at once.
        click(new PermissionConfirmClickListener(controller, true, PERMISSION), null, null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[settings " + PERMISSION + "]", activity.calls.toString());
    }
}

/*
 * Shows a warning message in a dialog hosted by an activity that has no layout of its own. launch
 * starts the activity in a new task with the message as the "msg" extra. onCreate copies that
 * extra into the dialog's arguments and shows the dialog, and destroying the dialog finishes the
 * activity. The dialog has a configure button and an OK button, plus a button that opens the main
 * roaming screen when not in simple mode.
 */
package com.welrira.roamingprotector.light.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.welrira.legacy.R;
import com.welrira.roamingprotector.light.helpers.ProtectorSettings;
import com.welrira.ui.activity.core.WebViewActivity;

public class WarningActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the fragment manager restores the dialog itself, so
        // showing another here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        final WarningDialog dialog = new WarningDialog();
        final Bundle args = new Bundle();
        args.putString("msg", this.getIntent().getStringExtra("msg"));
        dialog.setArguments(args);
        dialog.show(this.getSupportFragmentManager(), "warning");
    }

    public static void launch(Context context, String message) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a service, start
        // this screen.
        context.startActivity(new Intent(context, WarningActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("msg", message));
    }

    public static final class WarningDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity())
                    .setTitle(R.string.rp_warning);
            // The message comes from the arguments set in onCreate; the configure button opens
            // WebViewActivity.
            builder.setMessage(this.getArguments().getString("msg"))
                    .setNegativeButton(R.string.configure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(getActivity(), WebViewActivity.class));
                        }
                    });

            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dismiss();
                }
            });
            // In simple mode the dialog has no button leading to the app list.
            if (!ProtectorSettings.isSimpleMode(this.getActivity())) {
                builder.setPositiveButton(R.string.show_apps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // SINGLE_TOP reuses the main activity if it is already on top instead of
                        // stacking another copy.
                        getActivity().startActivity(new Intent(getActivity(), RoamingMainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                });
            }

            // Not cancelable, so the back key and taps outside do not dismiss it; only the buttons
            // close it.
            this.setCancelable(false);
            return builder.create();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Finishing the host here stops the layout-less activity from staying open once the
            // dialog is gone.
            this.getActivity().finish();
        }
    }

}

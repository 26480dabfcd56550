/*
 * Activity that shows a single non-cancelable alert built from a serializable map in its intent,
 * and returns the user's choice as an activity result. start packs the map, and onCreate reads an
 * optional title, HTML message and button labels from it. The shared click listener maps the
 * positive button to RESULT_OK and the negative one to RESULT_CANCELED before finishing. onDestroy
 * dismisses the dialog if it is still showing.
 */
package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.HashMap;

public class DialogActivityForResult extends CoreActivity {

    private HashMap<String, Object> params;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the extra that start puts in the intent. Each key read below is optional, and
        // its part is left out of the dialog when the key is absent.
        this.params = (HashMap<String, Object>) getIntent().getSerializableExtra("extra.dialog_params");
        final Context context = this;

        NaviAlertDialogBuilder dialogBuilder = new NaviAlertDialogBuilder(context);
        dialogBuilder.setCancelable(false);

        final View view = View.inflate(context, R.layout.dialog_activity_for_result, null);
        dialogBuilder.setView(view);

        final TextView messageView = (TextView) view.findViewById(com.welrira.legacy.R.id.message);

        final String title = (String) this.params.get("key.title");
        if (title != null) {
            dialogBuilder.setTitle(title);
        }

        final String message = (String) this.params.get("key.message");
        if (message != null) {
            // The message is parsed as HTML, so markup such as bold tags renders, and literal
            // angle brackets must be escaped by the caller.
            messageView.setText(Html.fromHtml(message));
        }

        final String positiveButton = (String) this.params.get("key.positive_button");
        // A button is added only when its label is given. Because the dialog is non-cancelable, a
        // map with neither label leaves the user no way to close it.
        if (positiveButton != null) {
            dialogBuilder.setPositiveButton(positiveButton, clickListener);
        }

        final String negativeButton = (String) this.params.get("key.negative_button");
        if (negativeButton != null) {
            dialogBuilder.setNegativeButton(negativeButton, clickListener);
        }

        this.dialog = dialogBuilder.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here means the dialog does not outlive the activity's window.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = null;
        super.onDestroy();
    }

    final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Both buttons set the result and then finish the activity; any other button code only
            // dismisses the dialog.
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    setResult(RESULT_OK);
                    finish();
                    return;
                default:
                    break;
            }
        }
    };

    /**
     * The caller receives the result in onActivityResult with this requestCode.
     */
    public final static void start(Activity context, int requestCode, HashMap<String, Object> params) {
        final Intent intent = new Intent(context, DialogActivityForResult.class);
        intent.putExtra("extra.dialog_params", params);
        context.startActivityForResult(intent, requestCode);
    }

}

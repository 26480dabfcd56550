/*
 * Asks for a parking level and spot and hands both strings, together with the location type from
 * the arguments, to the host's SaveParkingLocationListener. newInstance stores the type by name
 * and onCreateDialog restores it and sets up the save and cancel buttons. onShow runs once the
 * dialog is displayed: it sets the save button's starting state and attaches a
 * ParkingLocationTextWatcher to both fields. In portrait it also focuses the level field and shows
 * the keyboard. Both buttons hide the keyboard first.
 */
package com.welrira.ui.activity.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.ui.navigator.SaveParkingLocationType;
import com.welrira.ui.navigator.parking.SaveParkingLocationListener;
import com.welrira.view.NaviAlertDialogBuilder;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public final class SaveParkingLocationDialog extends BaseDialog implements DialogInterface.OnShowListener {
    // The host activity, set in onAttach; it receives the entered values on save.
    SaveParkingLocationListener listener;
    SaveParkingLocationType locationType;
    // The context from attach time, used in onShow for the orientation check and the input method
    // service.
    private Context context;

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.save_parking_location_dialog_layout, null);
        final TextView levelLabelTxt = (TextView) view.findViewById(R.id.parking_location_level_label);
        final TextView spotLabelTxt = (TextView) view.findViewById(R.id.parking_location_spot_label);
        levelLabelTxt.setText(R.string.save_parking_location_level_label);
        spotLabelTxt.setText(R.string.save_parking_location_spot_label);
        final AlertDialog.Builder builder = new NaviAlertDialogBuilder(this.getActivity());
        // valueOf throws if the stored name is missing or matches no constant, so the argument
        // must come from newInstance.
        locationType = SaveParkingLocationType.valueOf(getArguments().getString("extra.save_parking_location_type"));
        builder.setView(view);
        builder.setCancelable(true);
        builder.setTitle(R.string.save_parking_location_label);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyInputFilters(view);
                final EditText levelEt = (EditText) view.findViewById(R.id.parking_location_level);
                final EditText spotEt = (EditText) view.findViewById(R.id.parking_location_spot);
                // The values are passed as typed and may be empty; nothing is validated here.
                listener.onParkingLocationSaved(levelEt.getText().toString(), spotEt.getText().toString(), locationType);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only hides the keyboard; the listener is not told.
                applyInputFilters(view);
            }
        });
        final AlertDialog dialog = builder.create();
        // onShow needs the displayed dialog, because its buttons and fields are found through the
        // AlertDialog.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public final void onAttach(Context act) {
        // Fails with ClassCastException unless the host implements SaveParkingLocationListener.
        listener = (SaveParkingLocationListener) act;
        context = act;
        super.onAttach(act);
    }

    @Override
    public final void onShow(final DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        // One watcher instance is shared by both fields and is given the dialog.
        TextWatcher watcher = new ParkingLocationTextWatcher(dialog);

        final EditText levelEt = (EditText) alertDialog.findViewById(R.id.parking_location_level);
        final EditText spotEt = (EditText) alertDialog.findViewById(R.id.parking_location_spot);
        Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        levelEt.addTextChangedListener(watcher);
        spotEt.addTextChangedListener(watcher);
        // Save stays disabled only when both fields are empty. For example, a level of "3" with an
        // empty spot enables it.
        if ((levelEt.getText().toString().isEmpty()) && (spotEt.getText().toString().isEmpty()) == true) {
            okBtn.setEnabled(false);
        } else {
            okBtn.setEnabled(true);
        }
        // The keyboard is shown only in portrait; in landscape the fields wait for a tap.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            final EditText levelEditText = (EditText) alertDialog.findViewById(R.id.parking_location_level);
            levelEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(levelEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // Hides the soft keyboard for both input fields, found by id in the given view, through
    // SoftKeyboardListener.
    private void applyInputFilters(View view) {
        SoftKeyboardListener softKeyboardListener = new SoftKeyboardListener(this.getActivity());
        EditText levelEt = (EditText) view.findViewById(R.id.parking_location_level);
        EditText spotEt = (EditText) view.findViewById(R.id.parking_location_spot);
        softKeyboardListener.hideKeyboard(levelEt);
        softKeyboardListener.hideKeyboard(spotEt);
    }

    public static final SaveParkingLocationDialog newInstance(final SaveParkingLocationType locationType) {
        final SaveParkingLocationDialog dialog = new SaveParkingLocationDialog();
        final Bundle args = new Bundle();
        // Stores the enum by name; onCreateDialog turns it back with valueOf.
        args.putString("extra.save_parking_location_type", locationType.name());
        dialog.setArguments(args);
        return dialog;
    }
}

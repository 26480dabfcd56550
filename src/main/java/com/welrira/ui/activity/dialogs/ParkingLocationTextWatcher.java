package com.welrira.ui.activity.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welrira.legacy.R;

/**
 * Enables the save button of the parking location dialog while the level or the spot field holds
 * text.
 */
final class ParkingLocationTextWatcher implements TextWatcher {
    private final AlertDialog dialog;

    ParkingLocationTextWatcher(DialogInterface dialog) {
        this.dialog = (AlertDialog) dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText levelEt = (EditText) dialog.findViewById(R.id.parking_location_level);
        EditText spotEt = (EditText) dialog.findViewById(R.id.parking_location_spot);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(levelEt.getText().length() > 0 || spotEt.getText().length() > 0);
    }
}

/*
 * Binds an EditableSpinner to the options of a RegistrationOptionsSource and returns the chosen
 * position. An email equal to an option selects that option and disables the spinner; otherwise
 * the given position is used, and null becomes Integer.MAX_VALUE. With the other option on and no
 * position, a non-blank email selects the adapter's last entry and is written into the spinner.
 */
package com.welrira.ui.activity.registration;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.welrira.utils.FormatUtils;
import com.welrira.view.EditableSpinner;
import com.welrira.view.SuggestionSource;

public final class RegistrationSpinnerHelper {

    /**
     * Empty listener: subclasses override what they need, except onValidityChanged, which is
     * final.
     */
    public static class NoOpSpinnerListener implements EditableSpinner.SpinnerListener {

        @Override
        public void onFocusChanged(boolean hasFocus) {

        }

        @Override
        public final void onValidityChanged(boolean valid) {
        }

        @Override
        public void onSelectionModeChanged(boolean visible) {
        }

        @Override

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Uses the activity as both the option source and the context.
     */
    public static int bindSpinner(BaseEmailRegistrationActivity activity, Integer initialPosition, EditableSpinner.SpinnerListener listener, boolean otherOption, EditableSpinner spinner, String email) {
        return bindSpinner(activity, activity, initialPosition, listener, otherOption, spinner, email);
    }

    public static int bindSpinner(RegistrationOptionsSource activity, Context appContext, Integer initialPosition, EditableSpinner.SpinnerListener listener, boolean otherOption, EditableSpinner spinner, String email) {
        boolean forcedPosition = false;
        // Example: options [a, b] and email b give position 1 and a disabled spinner.
        if (email != null) {
            for (int i = 0; i < activity.getOptions().length; i++) {
                if (email.equals(activity.getOptions()[i])) {
                    initialPosition = i;
                    forcedPosition = true;
                    break;
                }
            }
        }

        // A null position becomes Integer.MAX_VALUE, which also marks the case for the other entry
        // below.
        int position = initialPosition != null ? initialPosition : Integer.MAX_VALUE;
        SuggestionSource<String> adapter;

        if (otherOption) {
            adapter = new WizardFillDataActivity.OtherEmailAdapter(appContext, activity.getOptions());
        } else {
            adapter = new SuggestionSource<>(appContext, activity.getOptions());
        }

        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(adapter);
        spinner.setEnabled(!forcedPosition);
        spinner.setSelection(position);

        // Example: options [a, b], email c, other option on and no position selects the last
        // adapter entry and sets c as the email.
        if (otherOption && position == Integer.MAX_VALUE && FormatUtils.isNotBlank(email)) {
            position = adapter.getCount() - 1;
            spinner.setSelection(position);
            spinner.setEmail(email);
        }

        if (listener != null) {
            spinner.setSpinnerListener(listener);
        }

        return position;
    }
}

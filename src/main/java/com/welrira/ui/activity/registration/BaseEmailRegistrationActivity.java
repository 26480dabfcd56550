/*
 * Supports email registration screens by finding the device's account names and putting one of
 * them into the email field. A nested helper holds the owning activity, the account names it found
 * and a flag for the one-time prompt. The abstract activity creates that helper in onCreate and
 * passes its public calls on to it, so none of those calls may run before onCreate. The helper's
 * hasAccounts fills the account array that fillEmailField and getOptions later read, so it has to
 * run before either of them.
 */
package com.welrira.ui.activity.registration;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welrira.AppConfig;
import com.welrira.configuration.AppConfiguration;
import com.welrira.legacy.R;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.controller.PermissionsController;
import com.welrira.utils.AccountUtils;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class BaseEmailRegistrationActivity extends CoreActivity implements RegistrationOptionsSource {

    /**
     * Keeps the email lookup state apart from the activity so that the logic sits in one place;
     * every activity method here passes its call on to a single instance of it.
     */
    public static final class EmailHelper implements RegistrationOptionsSource {

        /**
         * Set straight after the prompt dialog is shown, so showEmailPrompt opens that dialog at
         * most once for each helper, even after it has been dismissed.
         */
        boolean promptShown;
        /**
         * Stays null until hasAccounts assigns it; hasAccounts keeps the array it filled on an
         * earlier call when the permission check fails.
         */
        String[] accounts;

        final CoreActivity activity;

        EmailHelper(CoreActivity activity) {
            this.activity = activity;
        }

        /**
         * Reloads Google account names only when GET_ACCOUNTS is granted and accounts are
         * supported in the configuration. It returns true only for a non-null, non-empty array, so
         * callers can use it to decide whether to offer a choice.
         */
        public final boolean hasAccounts() {
            if (PermissionsController.hasPermission(activity, "android.permission.GET_ACCOUNTS") && AppConfig.accountsSupported) {
                accounts = AccountUtils.getGoogleAccountNames(activity);
            }

            if (AppConfiguration.debugMode) {
                // A null array is treated as empty here, so with no real accounts the debug list
                // holds just the three sample addresses.
                List<String> accountsList = new ArrayList<>(Arrays.asList(accounts != null ? accounts : new String[0]));
                accountsList.add("first@mail.example");
                accountsList.add("second@mail.example");
                accountsList.add("third@mail.example");
                accounts = accountsList.toArray(new String[accountsList.size()]);
            }

            return accounts != null && accounts.length > 0;
        }

        public final void fillEmailField() {
            EditText et = activity.findViewById(R.id.emailEditText);

            // One account is written into the field directly, and two or more open a chooser. With
            // none the field is left unchanged.
            if (accounts.length == 1) {
                et.setText(accounts[0]);
            } else if (accounts.length > 1) {
                new NaviAlertDialogBuilder(activity)
                        .setTitle(R.string.choose_email)
                        .setItems(accounts, new EmailChoiceListener(this, et))
                        .show();
            }
        }

        public final EditText getEmailField() {
            return activity.findViewById(R.id.emailEditText);
        }

        @Override
        public final String[] getOptions() {
            return accounts;
        }
    }

    private EmailHelper emailHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailHelper = new EmailHelper(this);
    }

    public boolean hasAccounts() {
        return emailHelper.hasAccounts();
    }

    public void prefillEmail() {
        emailHelper.fillEmailField();
    }

    public EditText getEmailField() {
        return emailHelper.getEmailField();
    }

    /**
     * Calls hasAccounts again rather than reading the cached array, so the button follows the
     * current permission state: it is shown when accounts exist and removed from layout (GONE)
     * otherwise.
     */
    public void updateEmailsButton() {
        EmailHelper helper = emailHelper;
        Button emailsButton = helper.activity.findViewById(R.id.emailsButton);
        boolean hasAccounts = helper.hasAccounts();
        if (hasAccounts) {
            emailsButton.setVisibility(View.VISIBLE);
        } else {
            emailsButton.setVisibility(View.GONE);
        }
    }

    public String getEmail() {
        EditText emailEditText = emailHelper.getEmailField();
        return emailEditText.getText().toString();
    }

    public void showRegistrationError() {
        Toast.makeText(emailHelper.activity, R.string.email_registration_error, Toast.LENGTH_SHORT).show();
    }

    public void showEmailPrompt() {
        EmailHelper helper = emailHelper;
        if (!helper.promptShown) {
            new NaviAlertDialogBuilder(helper.activity)
                    .setTitle(null)
                    .setMessage(R.string.email_registration_prompt)
                    .setPositiveButton(R.string.ok, new EmailPromptConfirmListener(helper))
                    .setOnCancelListener(new EmailPromptCancelListener(helper))
                    .show();
            helper.promptShown = true;
        }
    }

    @Override
    public String[] getOptions() {
        return emailHelper.getOptions();
    }

    /**
     * Checks only for null and spaces, so "x@y" passes and "x y@z" fails; it does no further
     * format check.
     */
    public boolean isValidEmail(String email) {
        return email != null && !email.contains(" ");
    }

}

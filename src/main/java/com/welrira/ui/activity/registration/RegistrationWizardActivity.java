/*
 * Entry screen of the registration wizard, with buttons for a new account, login and password
 * reminder; each button passes its own listener to proceed. Results come back to
 * handleActivityResult, matched by request code. A successful login (258) does not close the
 * wizard but starts the account data download with code 256, whose return refreshes the state.
 * Code 259 carries the new account result, and 263 carries an action that opens login or starts a
 * new account; other codes go to the parent.
 */
package com.welrira.ui.activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;

public class RegistrationWizardActivity extends RegistrationFlowActivity
{
    static void showRemindAccountData(RegistrationWizardActivity activity)
    {
        activity.launchStep(RegistrationRemindAccountDataActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_wizard);
    }

    @Override
    protected final void onContextServiceReady(boolean dynamicInit, ContextService contextService)
    {
        super.onContextServiceReady(dynamicInit, contextService);
        // The remind password link is set up only on first init.
        if (dynamicInit) setupLink(R.id.reg_wiz_remind_password);
    }

    public void onNewButtonClicked(View v)
    {
        proceed(new NewAccountListener(this));
    }

    public void onLoginButtonClicked(View v)
    {
        proceed(new LoginListener(this));
    }

    public void onForgotPasswordClicked(View v)
    {
        proceed(new ForgotPasswordListener(this));
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected final void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        Object[] logArgs = { requestCode, resultCode };
        switch (requestCode)
        {
            case 259:
            {
                // The state is refreshed for every result, including a cancelled one; only a
                // successful, confirmed creation calls onNewAccountCreated.
                if (resultCode == RESULT_OK && RegistrationNewAccountEmailActivity.isAccountCreated(data))
                    onNewAccountCreated();
                refreshState();
                break;
            }
            case 258:
            {
                // No refresh happens here; it happens once the download launched below returns
                // under code 256.
                if (resultCode == RESULT_OK && RegistrationLoginAccountActivity.hasLoggedIn(data))
                {
                    //dont close, just launch the download
                    RegistrationDownloadAccountDataActivity.launchForAuthToken(this, 256, authToken);
                }
                break;
            }
            case 256:
            {
                // Runs for any resultCode from the download, including a cancel.
                onAccountDataDownloaded();
                refreshState();
                break;
            }
            case 263:
            {
                if (resultCode == RESULT_OK && data != null)
                {
                    final WizardResultAction action = WizardResultAction.fromValue(data.getStringExtra("extra.result_action"));
                    // Actions other than LOGIN and CREATE_NEW_USER fall through and are ignored,
                    // which is the case the suppressed incomplete-switch warning covers.
                    switch (action)
                    {
                        // Login is started with 258, so its result comes back to the case handled
                        // above.
                        case LOGIN: RegistrationLoginAccountActivity.launch(this, 258); break;
                        case CREATE_NEW_USER: startNewAccount(); break;
                    }
                }
                break;
            }
            default:
            {
                super.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected final void launchNewAccount()
    {
        // Started with 259, the code handled at the top of handleActivityResult.
        RegistrationNewAccountEmailActivity.launch(this, 259, accountData, accountOptions);
    }

    @Override
    protected final int getRegistrationMode()
    {
        return 2;
    }
}

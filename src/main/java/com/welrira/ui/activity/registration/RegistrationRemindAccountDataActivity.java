/*
 * Asks for an email address and sends a password reminder for the current account. Account info is
 * read from the context service once it is ready. On first init the email input is set up and
 * given an editor action listener. onNextClicked checks the address, shows an error if it is
 * invalid, and otherwise sends a RemindPasswordRequest with a progress message;
 * RemindResultCallback receives the result.
 */
package com.welrira.ui.activity.registration;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.welrira.legacy.R;
import com.welrira.network.protocol.model.AccountInfo;
import com.welrira.requests.RemindPasswordRequest;
import com.welrira.services.context.ContextService;
import com.welrira.utils.FormatUtils;

public class RegistrationRemindAccountDataActivity extends RegistrationEmailActivity
{
    private AccountInfo accountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_remind_account);
        // Keeps the soft keyboard hidden when the screen opens, even though it has an email field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected final void onContextServiceReady(boolean dynamicInit, ContextService contextService)
    {
        super.onContextServiceReady(dynamicInit, contextService);
        accountInfo = contextService.getAccountInfo();
        if (dynamicInit)
        {
            initEmailInput();
            getEmailInput().setOnEditorActionListener(new RemindEditorActionListener(this));
        }
    }

    public void onEmailsButtonClicked(View v)
    {
        showEmailChooser();
    }

    public void onNextClicked(View v)
    {
        // Without account info the click does nothing: no request is sent and no error is shown.
        if (accountInfo != null)
        {
            final String email = getEmail();
            if (!FormatUtils.isValidEmail(email))
            {
                showInvalidEmail();
            }
            else
            {
                getRequestManager().executeWithProgress(new RemindResultCallback(this), new RemindPasswordRequest(email, accountInfo), R.string.remind_password_sending, this);
            }
        }
    }
}

/*
 * Opens the registration wizard and sends the user into registration or login depending on the
 * choices made and the results of the screens it launches. Register and login buttons first open
 * the regulatory screen (request 5888), whose chosen action starts the next step according to the
 * build flavor. The results of the later steps (5632 to 5635) either pass data back to the caller,
 * lead to a welcome, data or credentials screen, or bring the entry screen back. When launched
 * with the proceed-to-login extra, the screen stays hidden and goes straight to login, and a
 * cancelled step closes it instead of showing it again.
 */
package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrira.Flavor;
import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.GreetingMessage;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.ui.activity.core.RegulationsInfoActivity;
import com.welrira.ui.activity.core.RegulatoryActivity;
import com.welrira.ui.activity.core.RegulatoryHelper;
import com.welrira.ui.activity.misc.UserWelcomeActivity;
import com.welrira.view.LinkifiedTextView;
import com.welrira.view.RegistrationLayout;

public class WizardEntryPointActivity extends BaseRegistrationActivity implements RegulatoryHelper.ShowEulaListener {

    /**
     * Launch flag for a direct login; it decides whether a cancelled step closes this screen or
     * shows the entry content again.
     */
    private boolean proceedToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_entry_point);
        proceedToLogin = getIntent().getBooleanExtra("extra.proceed.to.login", false);
        // Runs only on a fresh start, so recreating the activity does not launch the login step a
        // second time. showWizard is read back from the same extra and is true here.
        if (proceedToLogin && savedInstanceState == null) {
            getIntent().putExtra("extra.proceed.to.login", proceedToLogin);
            hideContainer();
            boolean showWizard = getIntent().getBooleanExtra("extra.proceed.to.login", false);
            WizardFillDataActivity.start(this, RegistrationAction.LOGIN, showWizard, true, getIntent().getStringExtra("service.id"));
        }
        findViewById(R.id.regulatory_agreement).setOnClickListener(this::onRegulatory);
        LinkifiedTextView linkifiedTextView = findViewById(R.id.privacyPolicy);
        linkifiedTextView.setText(R.string.managing_data_short);
        linkifiedTextView.setLink(new PrivacyPolicyLinkListener(this));
    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5632:
            case 5634:
            case 5635:
                // A successful result is passed on in this order: the data screen for request 5632
                // in the GETNE flavor, then a welcome screen when the result carries a greeting,
                // and otherwise straight back to the caller.
                if (resultCode == Activity.RESULT_OK) {
                    if (5632 == requestCode && Flavor.GETNE.isGetne) {
                        RegistrationDataActivity.startForResult(this, data);
                        return;
                    }
                    GreetingMessage welcomeMessage = UserWelcomeActivity.getWelcomeMessage(data);
                    if (welcomeMessage != null) {
                        UserWelcomeActivity.start(this, welcomeMessage, data);
                        return;
                    }
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    return;
                } else if (requestCode == 5632 && resultCode == 2) {
                    CredentialsActivity.startWithIntent(this, data);
                    return;
                }
                // Any other result ends the step: a direct login launch closes entirely, because
                // its entry content was never shown, and otherwise the hidden content comes back.
                if (proceedToLogin) {
                    forceClose();
                } else {
                    showContainer();
                }
                return;
            case 5633:
                // Passes the data back as RESULT_OK whatever result code this request returned.
                setResult(Activity.RESULT_OK, data);
                finish();
                return;
            case 5888:
                // A cancelled or empty regulatory result shows the entry content again; the break,
                // unlike the returns, also passes the result to the superclass.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    showContainer();
                    break;
                }
                RegistrationAction registrationAction = RegistrationAction.fromName(data.getStringExtra("extra.result_action"));
                boolean showWizard = proceedToLogin;
                final String serviceID = getIntent().getStringExtra("service.id");
                // The GETNE flavor uses its own screens: email registration to create a new user,
                // and credentials for any other action.
                if (Flavor.GETNE.isGetne) {
                    switch (registrationAction) {
                        case CREATE_NEW_USER:
                            RegisterEmailActivity.start(this);
                            break;
                        default:
                            CredentialsActivity.start(this);
                    }
                    return;
                }
                WizardFillDataActivity.start(this, registrationAction, showWizard, false, serviceID);
                return;
        }
        super.onActivityResultPostService(requestCode, resultCode, data);
    }

    public void onProgressButton(View v) {
        // Intentionally does nothing
    }

    public void onRegister(View view) {
        startFlow(RegistrationAction.CREATE_NEW_USER);
    }

    public void onLogin(View view) {
        startFlow(RegistrationAction.LOGIN);
    }

    /**
     * Hides the entry content while the regulatory screen is open; the 5888 result either shows it
     * again or moves on. The chosen action is logged as a tracking event label.
     */
    private void startFlow(RegistrationAction registrationAction) {
        hideContainer();
        RegulatoryActivity.startForResult(this, 5888, registrationAction);
        EventTracker tracker = new EventTracker(getApplication());
        tracker
                .withCategory(Category.REGISTRATION)
                .withAction(Action.START_REGISTRATION_FLOW)
                .withCustomLabel(registrationAction.toString())
                .send2();
    }

    private void hideContainer() {
        RegistrationLayout layout = findViewById(R.id.layoutRoot);
        layout.setContainerVisibility(View.INVISIBLE);
    }

    private void showContainer() {
        RegistrationLayout layout = findViewById(R.id.layoutRoot);
        layout.setContainerVisibility(View.VISIBLE);
    }

    public void onRegulatory(View v) {
        RegulationsInfoActivity.start(this, RegulationsInfoActivity.Mode.EULA);
    }

    @Override
    public final void onEulaAction(RegulatoryHelper.ShowEulaAction action) {
        // The entry content is restored for any action, and only a negative click also closes the
        // screen.
        showContainer();
        switch (action) {
            case NEGATIVE_CLICKED: {
                forceClose();
                break;
            }
        }
    }

    @Override
    public final void onPrivacyPolicyClicked() {
        RegulationsInfoActivity.start(this, RegulationsInfoActivity.Mode.PRIVACY_POLICY);
    }
}

/*
 * Entry screen that, on the first binding with no registration in progress, opens the regulatory
 * screen and then acts on the returned action. A GO_AHEAD result launches
 * BrandsRegistrationActivity, and a cancel closes with the same result and data. The result of
 * that activity, under request 6144, is copied as this activity's own result before finishing, so
 * the caller sees one outcome.
 */
package com.welrira.ui.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrira.RegistrationMode;
import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.RegulatoryActivity;

public class GhostRegistrationActivity extends BaseRegistrationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.ghost_registration_layout);
    }

    @Override
    protected void onServiceBound(boolean isFirstBinding, ContextService contextService) {
        super.onServiceBound(isFirstBinding, contextService);
        final boolean inProgress = contextService.registrationManager.isInProgress();

        if (isFirstBinding && !inProgress) {
            boolean standard = RegistrationMode.MSISDN.isStandard;
            this.openRegulatoryScreen();
        }
    }

    /**
     * Overridable step; RegistrationJobActivity replaces it with a job.
     */
    protected void openRegulatoryScreen() {
        RegulatoryActivity.start(this, RegistrationAction.GO_AHEAD);
    }

    @Override
    protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5888:
                // OK needs data naming GO_AHEAD; any other action, or OK without data, leaves the
                // screen open.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    RegistrationAction action = RegistrationAction.fromName(data.getStringExtra("extra.result_action"));

                    if (action == RegistrationAction.GO_AHEAD) {
                        this.launchBrandsRegistration();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    this.setResult(resultCode, data);
                    this.forceClose();
                }
                break;
            case 6144:
                this.setResult(resultCode, data);
                this.finish();
                break;
            default:
                super.onActivityResultPostService(requestCode, resultCode, data);
        }
    }

    protected void launchBrandsRegistration() {
        BrandsRegistrationActivity.launch(this);
    }
}

/*
 * Screen for the individual agreement checkbox: it inflates its layout, syncs the checkbox with
 * the stored preference once the context service is bound, and acts on the regulatory positive
 * button.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.core.RegulatoryHelper;

public class CtAgreementActivity extends CoreActivity implements RegulatoryHelper.RegulatoryButtonListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_ct_agreement);
    }

    @Override
    protected void onServiceBound(boolean firstBind, ContextService service) {
        super.onServiceBound(firstBind, service);
        // Done in onServiceBound rather than onCreate: the checkbox is first set from the stored
        // flag, then added as a preferences listener so it can follow later changes.
        MyCtCheckbox myCtCheckbox = ((MyCtCheckbox) findViewById(R.id.my_ct_checkbox));
        myCtCheckbox.setChecked(getPreferences().getBoolean(RegistryKeys.INDIVIDUAL_CT_AGREEMENT));
        getPreferences().addListener(myCtCheckbox);
    }
    /**
     * Static entry point that starts this screen from any context.
     */
    public static void startCtAgreement(Context context) {
        context.startActivity(new Intent(context, CtAgreementActivity.class));
    }


    @Override
    public final void onButtonClicked(RegulatoryHelper.Button button) {
        switch (button) {
            case POSITIVE:
                notifyMyCtEnabled(false);
                finish();
            default:
                break;
        }
    }
}

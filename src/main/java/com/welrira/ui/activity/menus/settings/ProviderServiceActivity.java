/*
 * Lists purchasable services from an OrderPrompt passed in the starting intent and shows them in a
 * ProviderListFragment, then routes purchase outcomes to the base payment activity. start packs
 * the packages into the intent under param.provider_list; onCreate unpacks them and adds the
 * fragment or recovers it. Each service bind rebuilds the list adapter. A successful purchase
 * shows a toast before the result is passed on.
 */
package com.welrira.ui.activity.menus.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.OrderPrompt;
import com.welrira.net.protocol.objects.ServicePackage;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.PaymentSupportedActivity;
import com.welrira.ui.activity.menus.fragments.ProviderListFragment;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.FormatUtils;

public class ProviderServiceActivity extends PaymentSupportedActivity {
    private OrderPrompt providers;
    private ProviderListFragment listFragment;
    /**
     * True only for the first adapter build after creation, where it goes in as the last argument
     * of buildServiceList.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.tab_listview);

        this.providers = OrderPrompt.fromStorage(DataChunkParcelable.fromIntent(this.getIntent(), "param.provider_list"));

        final FragmentManager manager = this.getSupportFragmentManager();

        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, so it is looked up by container id rather than added a second time.
        if (savedInstanceState == null) {
            this.listFragment = ProviderListFragment.newInstance(0);
            manager.beginTransaction().add(R.id.container, this.listFragment).commit();
        } else {
            this.listFragment = (ProviderListFragment) manager.findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onServiceBound(final boolean fetched, final ContextService service) {
        super.onServiceBound(fetched, service);

        // The adapter is rebuilt on every bind from the same providers loaded in onCreate.
        final ListAdapter adapter = this.buildServiceList(this.providers, false, this.firstLoad);
        this.firstLoad = false;

        this.listFragment.setListAdapter(adapter);
    }

    public static void start(final Context context, final OrderPrompt packages) {
        context.startActivity(new Intent(context, ProviderServiceActivity.class).putExtra("param.provider_list", DataChunkParcelable.fromBuilder(packages)));
    }

    @Override
    protected final void onPurchaseSucceeded(final ServicePackage servicePackage, final String complaints, final boolean goToDetails) {
        // complaints takes precedence over the package's success message. For example, null
        // complaints with a set successMessage toasts that message, and a blank result skips the
        // toast but is still passed on.
        String message = complaints;
        if (message == null) {
            message = servicePackage.successMessage;
        }

        if (FormatUtils.isNotBlank(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }

        this.onPurchaseResultReady(true, servicePackage, message, goToDetails);
    }

    @Override
    protected final void onPurchaseResultReady(final boolean success, final ServicePackage servicePackage, final String message, final boolean successMessageShown) {
        // Success goes to the base class's onPurchaseSucceeded through super, so the override
        // above is not entered again. Failure passes no error object.
        if (success) {
            super.onPurchaseSucceeded(servicePackage, message, successMessageShown);
        } else {
            super.onPurchaseFailed(servicePackage, null, message);
        }
    }
}

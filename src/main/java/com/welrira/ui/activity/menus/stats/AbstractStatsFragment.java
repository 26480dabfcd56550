/*
 * Base fragment for the stats pages: onCreate reads a promo variant from the fragment arguments,
 * and createUbiClickListener turns a title and url into a click handler that opens an info dialog
 * themed by that variant. onCreate has to run before any of those listeners fire.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welrira.configuration.PromoVariant;
import com.welrira.ui.activity.dialogs.UbiInfoDialog;
import com.welrira.utils.FormatUtils;

public abstract class AbstractStatsFragment extends Fragment {
    protected PromoVariant promoVariant;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, or getArguments() returns null here. The
        // stored variant is later passed to every dialog opened by createUbiClickListener.
        this.promoVariant = PromoVariant.fromKey(this.getArguments().getString("arg.variant"));
    }

    // Returns null when there is no url to show
    protected final android.view.View.OnClickListener createUbiClickListener(final String title, final String url) {
        return FormatUtils.isNotBlank(url)?new android.view.View.OnClickListener() {
            public final void onClick(View view) {
                UbiInfoDialog.newInstance(title, url, AbstractStatsFragment.this.promoVariant).show(AbstractStatsFragment.this.getFragmentManager(), "dialog.ubi.stats");
            }
        }:null;
    }
}

package com.welrira.ui.activity.menus.dialogs;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.welrira.utils.MarketRating;

/**
 * The "rate the app" link of a dialog: opens the app's page in the store and closes the dialog.
 */
final class RateAppClickListener implements View.OnClickListener {
    private final DialogFragment dialog;

    RateAppClickListener(final DialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        MarketRating.openRatingPage(dialog.getActivity());
        dialog.dismiss();
    }
}

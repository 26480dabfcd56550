package com.welrira.ui.activity.dialogs;

import android.support.v4.app.FragmentActivity;

import com.welrira.net.protocol.objects.OrderPrompt;

/**
 * The activity behind the app's dialog fragments. It answers the server's order prompt and may
 * take the dialogs' outcomes; every other callback does nothing unless the host overrides it.
 */
public interface DialogHost {

    /**
     * The server asks the user to buy a service package before going on.
     */
    void onOrderPrompt(OrderPrompt orderPrompt);

    default FragmentActivity getFragmentActivity() {
        return (FragmentActivity) this;
    }

    default void onDialogConfirmed() {
    }

    default void onDialogResult(Integer requestCode) {
    }

    default void onDialogDismissed() {
    }

    default void onDialogCancelled() {
    }

    /**
     * Called after a dialog was dismissed: shows the next dialog the host has queued, if any.
     */
    default void showPendingDialogs() {
    }

    default void onCancelled() {
    }

    default void onServerChanged(String server) {
    }

    default void onErrorCode(Integer errorCode) {
    }

    default void onPointSelected(com.welrira.net.protocol.objects.FavoriteLocation point) {
    }

    default void onPrimaryAction() {
    }

    default void onSecondaryAction() {
    }

    default void onNeutralAction() {
    }
}

package com.welrira.ui.activity.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;

import com.welrira.configuration.PromoVariant;
import com.welrira.legacy.R;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Explains one figure of the partner programme's stats: the page at the given address under the
 * given title, with the OK button in the programme's colour.
 */
public final class UbiInfoDialog extends BaseDialog {

    public static UbiInfoDialog newInstance(String title, String url, PromoVariant variant) {
        Bundle args = new Bundle();
        args.putString("arg.title", title);
        args.putString("arg.url", url);
        args.putString("arg.variant", variant != null ? variant.key : null);
        UbiInfoDialog dialog = new UbiInfoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(getArguments().getString("arg.url"));
        final android.app.AlertDialog dialog = new NaviAlertDialogBuilder(getActivity())
                .setTitle(getArguments().getString("arg.title"))
                .setView(webView)
                .setPositiveButton(R.string.ok, null)
                .create();
        final PromoVariant variant = PromoVariant.fromKey(getArguments().getString("arg.variant"));
        if (variant != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface shown) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), variant.otherSettings.primaryColor));
                }
            });
        }
        return dialog;
    }
}

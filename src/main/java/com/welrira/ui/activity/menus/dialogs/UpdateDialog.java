package com.welrira.ui.activity.menus.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.utils.FormatUtils;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * A newer version of the app is out: shows its change log and opens the download address, both
 * as the last update check stored them.
 */
public final class UpdateDialog extends BaseDialog {

    public static UpdateDialog newInstance() {
        return new UpdateDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DefaultRegistry preferences = new DefaultRegistry(getActivity());
        final String url = preferences.getString(RegistryKeys.NEW_VERSION_URL);
        final String message = preferences.getString(RegistryKeys.NEW_VERSION_MESSAGE);
        final NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.update_dialog_title);
        if (FormatUtils.isNotEmpty(message)) {
            builder.setMessage(FormatUtils.fromHtml(message));
        }
        builder.setPositiveButton(R.string.update_dialog_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no browser: the dialog just closes
                }
            }
        });
        builder.setNegativeButton(R.string.update_dialog_later, null);
        return builder.create();
    }
}

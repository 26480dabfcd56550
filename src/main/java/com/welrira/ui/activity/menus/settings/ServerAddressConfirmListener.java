package com.welrira.ui.activity.menus.settings;

import android.content.DialogInterface;
import android.widget.EditText;

import com.welrira.services.context.ContextService;
import com.welrira.settings.RegistryKeys;

/**
 * OK button of the server address dialog. The text is stored as the server list (several
 * addresses separated by commas) and the open session is closed, so the next connection is made to
 * the new address. A blank text falls back to the build's default servers.
 */
final class ServerAddressConfirmListener implements DialogInterface.OnClickListener {
    private final SettingsDebugActivity activity;
    private final EditText addressInput;

    ServerAddressConfirmListener(SettingsDebugActivity activity, EditText addressInput) {
        this.activity = activity;
        this.addressInput = addressInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ContextService service = activity.getContextService();
        service.registry.putString(RegistryKeys.SERVERS_LIST_KEY, addressInput.getText().toString().trim());
        service.remoteMonitor.disconnect();
    }
}

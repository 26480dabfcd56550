/*
 * Requests the system write-settings permission on Android 6.0 and later and completes a
 * brightness-mode change afterwards. requestWriteSettings remembers the registry keys and shows a
 * rationale dialog when the permission is missing. Given a request code, onBrightnessModeRequest
 * either lets the host switch the brightness mode or stores the unchanged mode under those keys,
 * then shows a denial dialog or finishes the activity. The static helpers answer permission checks
 * and treat every permission as granted below Android 6.0.
 */
package com.welrira.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.welrira.legacy.R;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.PermissionHostActivity;
import com.welrira.ui.model.SystemPermissionModel;
import com.welrira.view.NaviAlertDialogBuilder;

public final class PermissionsController {
    public final Activity activity;
    /**
     * The activity must implement PermissionHostActivity; the constructor casts it and throws
     * otherwise.
     */
    final PermissionHostActivity host;
    final PermissionDialogCallback callback;
    /**
     * Set by requestWriteSettings and read in onBrightnessModeRequest. While it is null, the
     * fallback mode value is not stored.
     */
    private RegistryKeys pendingKeys;
    public DialogType previousDialog = DialogType.NONE;
    public DialogType currentDialog = DialogType.NONE;
    public int dialogShowsCounter = 0;

    public PermissionsController(final Activity activity) {
        this(activity, null);
    }

    public PermissionsController(final Activity activity, PermissionDialogCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.host = (PermissionHostActivity) activity;
    }

    public final void requestWriteSettings(RegistryKeys keys) {
        pendingKeys = keys;
        // Below Android 6.0, or when the permission is already granted, no dialog is shown and the
        // activity finishes if the host asks for that.
        if (isMarshmallowOrLater() && !Settings.System.canWrite(activity)) {
            final NaviAlertDialogBuilder dialog = new NaviAlertDialogBuilder(activity);
            dialog.setMessage(R.string.write_settings_permission_rationale_message).setPositiveButton(R.string.allow, new WriteSettingsClickListener(this)).show();
        } else if (host.shouldFinishActivity()) {
            activity.finish();
        }
    }

    public final boolean onBrightnessModeRequest(int requestCode) {
        DefaultRegistry registry = new DefaultRegistry(activity);
        // A missing setting reads as -1, which counts as not automatic, so manualBefore is then
        // true.
        boolean autoBefore = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        boolean manualBefore = !autoBefore;
        // Both handled codes return true, and any other code returns false so the caller can
        // handle it elsewhere.
        switch (requestCode) {
            case 1281:
                if (Settings.System.canWrite(activity)) {
                    host.ensureSystemBrightnessModeManual();
                } else if (pendingKeys != null) {
                    // Without the permission the mode cannot change, so the key records whether
                    // the mode is still manual.
                    registry.putBoolean(pendingKeys, manualBefore);
                }
                showWriteSettingsDenied();
                return true;
            case 1282:
                if (Settings.System.canWrite(activity)) {
                    host.ensureSystemBrightnessModeAuto();
                } else if (pendingKeys != null) {
                    registry.putBoolean(pendingKeys, manualBefore);
                }
                showWriteSettingsDenied();
                return true;
        }
        return false;
    }

    private void showWriteSettingsDenied() {
        // Shows the denial dialog only while the permission is still missing; otherwise finishing
        // depends on the host's shouldFinishActivity.
        if (!Settings.System.canWrite(activity)) {
            new NaviAlertDialogBuilder(activity).setMessage(R.string.write_settings_permission_denied_message).setPositiveButton(R.string.ok, new DeniedClickListener(this)).show();
        } else if (host.shouldFinishActivity()) {
            activity.finish();
        }
    }

    /**
     * Below Android 6.0, hasPermission returns true and lacksPermission returns false; from 6.0
     * on, the two are exact opposites.
     */
    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean lacksPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean containsPermission(SystemPermissionModel.Permission permission, String manifestPermission) {
        for (String perm : permission.manifestPermissions) {
            if (perm.equals(manifestPermission)) {
                return true;
            }
        }
        return false;
    }

    public enum DialogType {
        EXPLAIN_DIALOG,
        RATIONALE_DIALOG,
        RENEWAL_DIALOG,
        NONE;

        /**
         * Returns NONE for null or any unknown name, where valueOf would throw.
         */
        public static DialogType fromName(String name) {
            for (DialogType dialogType : DialogType.values()) {
                if (dialogType.name().equals(name)) {
                    return dialogType;
                }
            }
            return NONE;
        }
    }

    public interface PermissionDialogCallback {
        void onPositiveClicked(String action);
        void onNegativeClicked(String action);
        void onNeutralClicked(String action);
        void onPositiveAlternativeAction(String action);
    }
}

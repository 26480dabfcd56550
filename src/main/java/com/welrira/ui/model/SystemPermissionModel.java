/*
 * Describes the runtime permissions the app asks for. Each Permission constant groups manifest
 * permission names with an optional rationale dialog and a denied dialog. PermissionDialog holds
 * string resource ids for the message and up to three buttons, puts -1 in slots its constructor
 * leaves unfilled, and resolves message text from a Context. AgreementDialog instead carries a
 * message set at run time. fromManifestName maps a single manifest name back to its constant.
 */
package com.welrira.ui.model;

import android.content.Context;

import com.welrira.legacy.R;
import com.welrira.utils.FormatUtils;

public final class SystemPermissionModel {

	private static final class AgreementDialog extends PermissionDialog {
		private final String defaultTitle;
		private String text;

		public AgreementDialog(int positiveButton) {
			// No message resource and no neutral button: the text comes only from setMessage, and
			// the negative button is No.
			super(-1, positiveButton, R.string.no, -1);

			defaultTitle = null;
			text = null;
		}

		@Override
		public boolean hasIcon() {
			return FormatUtils.isNotBlank(defaultTitle) || super.hasIcon();
		}

		@Override
		public String getMessage(Context context) {
			// A blank or unset message gives null rather than an empty string.
			if (FormatUtils.isNotBlank(text))
				return text;

			return null;
		}

		@Override
		public void setMessage(String text) {
			this.text = text;
		}
	}

	public static class PermissionDialog {
		public final int icon;
		private final int messageRes;
		public final int positiveButton;
		public final int negativeButton;
		public final int neutralButton;

		public PermissionDialog(int messageRes) {
			// The one-argument form has an OK neutral button only.
			this(messageRes, -1, -1, R.string.ok);
		}

		public PermissionDialog(int messageRes, byte variant) {
			// Any byte value selects Allow and Cancel buttons and no neutral button.
			this(messageRes, R.string.allow, R.string.cancel, -1);
		}

		public PermissionDialog(int messageRes, int positiveButton, int negativeButton, int neutralButton) {
			this.icon = -1;
			this.messageRes = messageRes;
			this.positiveButton = positiveButton;
			this.negativeButton = negativeButton;
			this.neutralButton = neutralButton;
		}

		public boolean hasIcon() {
			// icon is fixed at -1, so this is false unless a subclass overrides it.
			return icon > 0;
		}

		public String getMessage(Context context) {
			// Resource ids of 0 or below, such as the -1 that AgreementDialog passes, yield null
			// instead of a lookup.
			if (messageRes > 0)
				return context.getString(messageRes);

			return null;
		}

		/**
		 * Ignored here; only AgreementDialog keeps a run-time message.
		 */
		public void setMessage(String text) {
		}
	}

	public enum Permission {
		PHONE_STATE(new PermissionDialog(R.string.read_phone_state_permission_rationale_dialog_message),
				new PermissionDialog(R.string.read_phone_state_permission_denied_dialog_message, (byte) 0),
				android.Manifest.permission.READ_PHONE_STATE),
		STORAGE(new PermissionDialog(R.string.storage_permission_denied_dialog_message), new PermissionDialog(
				R.string.storage_permission_denied_dialog_message, (byte) 0), android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission_group.STORAGE),
		GPS(new PermissionDialog(R.string.location_permission_denied_dialog_message), new PermissionDialog(
				R.string.location_permission_denied_dialog_message, (byte) 0), android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission_group.LOCATION),
		SMS(new PermissionDialog(R.string.sms_permission_denied_dialog_message), new PermissionDialog(
				R.string.sms_permission_denied_dialog_message, (byte) 0), android.Manifest.permission.SEND_SMS,
				android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission_group.SMS),
		CAMERA(new PermissionDialog(R.string.camera_permission_denied_dialog_message), new PermissionDialog(
				R.string.camera_permission_denied_dialog_message, (byte) 0), android.Manifest.permission.CAMERA,
				android.Manifest.permission_group.CAMERA),
		/**
		 * AGREEMENT lists no manifest names, so fromManifestName never returns it.
		 */
		AGREEMENT(new AgreementDialog(R.string.orange_activation_ok), new AgreementDialog(R.string.allow)),
		/**
		 * CONTACTS has no rationale dialog, so its rationaleDialog is null.
		 */
		CONTACTS(null, new PermissionDialog(R.string.contacts_permission_denied_renew, (byte) 0),
				android.Manifest.permission.READ_CONTACTS);

		/**
		 * Scans the constants in declaration order and returns the first whose list contains the
		 * name, or null. Group names such as the storage group also match.
		 */
		public static Permission fromManifestName(String manifestPermissionName) {
			for (Permission permission : Permission.values()) {
				String[] permissionsInGroup = permission.manifestPermissions;
				for (String name : permissionsInGroup) {
					if (name.equals(manifestPermissionName)) {
						return permission;
					}
				}
			}
			return null;
		}

		public final PermissionDialog rationaleDialog;
		public final PermissionDialog deniedDialog;
		public final String[] manifestPermissions;

		private Permission(PermissionDialog rationaleDialog, PermissionDialog deniedDialog, String... manifestPermissions) {
			this.rationaleDialog = rationaleDialog;
			this.deniedDialog = deniedDialog;
			this.manifestPermissions = manifestPermissions;
		}

		public final String[] getManifestPermissions() {
			// Returns a clone, so changes to the returned array do not reach the constant.
			return manifestPermissions.clone();
		}

	}

}

/*
 * Explains roaming data use with a message string and an optional checkbox, then broadcasts the
 * roaming decision when the dialog closes. The RoamingDialogParams built in newInstance travel in
 * the arguments under one key and are read again in both onCreateDialog and onDismiss. When the
 * params carry a registry key, the checkbox shows that key's stored boolean and writes each change
 * straight back; otherwise the checkbox is hidden. The buttons offer Cancel, a help page and the
 * system roaming settings.
 */
package com.welrira.ui.activity.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.core.IntentAction;
import com.welrira.services.core.NetworkStateMonitor;
import com.welrira.services.core.RoamingStatus;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.WebViewActivity;
import com.welrira.view.NaviAlertDialogBuilder;

public final class RoamingDialog extends BaseDialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arguments = this.getArguments();
		final RoamingDialogParams params = (RoamingDialogParams) arguments.getParcelable("message");

		View view = getActivity().getLayoutInflater().inflate(R.layout.roaming_dialog, null);
		DialogViews.setLinkifiedText((TextView) view.findViewById(com.welrira.legacy.R.id.message), this.getActivity().getString(params.messageResId));
		CheckBox checkbox = (CheckBox) view.findViewById(com.welrira.legacy.R.id.checkbox);
		// A null registry key means there is no setting to show, so the checkbox is hidden.
		boolean registryKeyExists = params.registryKey != null;
		if (registryKeyExists) {
			final DefaultRegistry registry = new DefaultRegistry(getActivity());
			checkbox.setChecked(registry.getBoolean(params.registryKey));
			checkbox.setVisibility(View.VISIBLE);
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes on every toggle, so the setting is kept even if the user then
					// cancels.
					registry.putBoolean(params.registryKey, isChecked);
				}
			});
		}else {
			checkbox.setVisibility(View.GONE);
		}

		NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(getActivity());
		builder.setTitle(R.string.settings_menu_s_roaming_gprs).setView(view);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// do nothing
			}
		})
		.setNeutralButton(R.string.help, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				WebViewActivity.launch(getActivity());
			}
		})
		.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				NetworkStateMonitor.openRoamingSettings(getActivity());
			}
		});		
		
		return builder.create();
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		Bundle arguments = this.getArguments();
		final RoamingDialogParams params = (RoamingDialogParams) arguments.getParcelable("message");
		FragmentActivity activity = this.getActivity();
		// The broadcast carries the value fixed in newInstance, not anything picked in the dialog,
		// and it is sent however the dialog was closed.
		boolean roamingAllowed = params.roamingAllowed;
		IntentAction.ROAMING_HANDLED.send(activity, new RoamingStatus(roamingAllowed));

		// After the broadcast, the host learns of the dismissal and moves on to queued dialogs. With no
		// host, only the broadcast happens.
		DialogHost host = getDialogHost();
		if (host != null) {
			host.onDialogDismissed();
			host.showPendingDialogs();
		}
		// The superclass call comes last, after the broadcast and the host notifications.
		super.onDismiss(dialog);
	}
	
	/**
	 * registryKey may be null, which hides the checkbox.
	 */
	public static RoamingDialog newInstance(boolean roamingAllowed, int messageResId, RegistryKeys registryKey) {
		RoamingDialog dialog = new RoamingDialog();
		Bundle args = new Bundle();
		args.putParcelable("message", new RoamingDialogParams(roamingAllowed, messageResId, registryKey));
		
		dialog.setArguments(args);
		return dialog;
	}

}

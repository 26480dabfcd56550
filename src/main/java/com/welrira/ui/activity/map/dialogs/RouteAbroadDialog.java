/*
 * Builds the warning dialog for a route abroad: linkified warning text, a progress section for the
 * surroundings download, two settings toggles and a button that opens a web view. Progress arrives
 * as local broadcasts to a receiver that is registered when the dialog is created and removed in
 * onDestroyView.
 */
package com.welrira.ui.activity.map.dialogs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrira.legacy.R;
import com.welrira.services.core.IntentAction;
import com.welrira.settings.DefaultRegistry;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.WebViewActivity;
import com.welrira.ui.activity.dialogs.DialogViews;
import com.welrira.view.NaviAlertDialogBuilder;

public final class RouteAbroadDialog extends MapDialogFragmentBase {

	/**
	 * Non-null only between onCreateDialog and onDestroyView; kept so that the same instance can
	 * be unregistered.
	 */
	private BroadcastReceiver progressReceiver;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		final LayoutInflater inflater = activity.getLayoutInflater();
		final DefaultRegistry registry = new DefaultRegistry(activity);

		View view = inflater.inflate(R.layout.route_abroad_alert_dialog, null);
		final View surroundings = view.findViewById(R.id.route_surroundings);
		final ProgressBar progressBar = (ProgressBar) surroundings.findViewById(R.id.surroundings_progress_bar);
		final TextView percentText = (TextView)surroundings.findViewById(R.id.surroundings_progress_percent);

		TextView warningMessage = (TextView)view.findViewById(R.id.warning_message);
		DialogViews.setLinkifiedText(warningMessage, warningMessage.getText());

		LocalBroadcastManager.getInstance(activity).registerReceiver(
			progressReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// Missing extras default to max 1 and value 0. Example: value 3 of max 8 gives
					// 300 / 8 = 37 by integer division, so the text shows "37%".
					int max = intent.getIntExtra("progress.maximum", 1);
					int value = intent.getIntExtra("progress.value", 0);

					progressBar.setIndeterminate(false);
					progressBar.setMax(max);
					progressBar.setProgress(value);
					percentText.setText((value * 100 / max) + "%");

					// A finished download hides the section; any lower value makes it visible
					// again.
					if (value == max) {
						surroundings.setVisibility(View.GONE);
					}
					else {
						if (surroundings.getVisibility() != View.VISIBLE) {
							surroundings.setVisibility(View.VISIBLE);
						}
					}
				}
			},
			new IntentFilter("com.welrira.services.map.ACTION_PROGRESS_UPDATE")
		);
		// Sent only after the receiver is registered, so a progress update sent in answer is not
		// missed.
		IntentAction.QUERY_SURROUNDINGS_STATUS.send(activity);

		// Both toggles write straight to the registry on each change; the OK button has no
		// listener and only closes the dialog.
		bindToggle((CompoundButton)view.findViewById(R.id.toggle_surroundings), RegistryKeys.ROUTE_DOWNLOAD_SURROUNDINGS, registry);

		Button moreRoamingButton = (Button)view.findViewById(R.id.more_roaming);
		moreRoamingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				WebViewActivity.launch(getActivity());
			}
		});

		bindToggle((CompoundButton)view.findViewById(R.id.ask_always), RegistryKeys.ROUTE_ABROAD_ALWAYS_WARN, registry);

		return new NaviAlertDialogBuilder(activity)
			.setTitle(R.string.warning)
			.setView(view)
			.setPositiveButton(R.string.ok, null)
			.create();
	}

	@Override
	public final void onDestroyView()
	{
		if (progressReceiver != null)
		{
			// Unregistering here stops progress callbacks from reaching views that are being torn
			// down.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(progressReceiver);
			progressReceiver = null;
		}

		super.onDestroyView();
	}

	/**
	 * Shows the stored value of the key on the toggle and stores every change the user makes.
	 */
	private static void bindToggle(CompoundButton toggle, final RegistryKeys key, final DefaultRegistry registry) {
		// The stored value is applied before the listener is attached, so showing it does not
		// write it back.
		toggle.setChecked(registry.getBoolean(key));
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				registry.putBoolean(key, isChecked);
			}
		});
	}

	public static RouteAbroadDialog newInstance() {
		// No arguments are needed, but an empty bundle is still set.
		final Bundle args = new Bundle();
		final RouteAbroadDialog dialog = new RouteAbroadDialog();
		dialog.setArguments(args);
		return dialog;
	}

}

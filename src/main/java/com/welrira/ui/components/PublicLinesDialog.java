package com.welrira.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.DialogCallback;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Edits the public transport lines to avoid or to prefer. OK hands the typed lines to the host's
 * DialogCallback under the dialog kind it was opened for; cancel closes the host.
 */
public final class PublicLinesDialog extends BaseDialog {

	private DialogCallback callback;
	private EditText linesField;

	public static PublicLinesDialog newInstance(String helperName, int titleRes, int hintRes, String lines) {
		PublicLinesDialog dialog = new PublicLinesDialog();
		Bundle args = new Bundle();
		args.putString("key.extra_data_0", helperName);
		args.putInt("key.extra_data_1", titleRes);
		args.putInt("key.extra_data_2", hintRes);
		args.putString("key.extra_data_3", lines);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final SettingsDialogHelper helper = SettingsDialogHelper.valueOf(getArguments().getString("key.extra_data_0"));
		linesField = new EditText(getActivity());
		// With an id, the dialog keeps the typed lines over a recreation.
		linesField.setId(android.R.id.edit);
		linesField.setHint(getArguments().getInt("key.extra_data_2"));
		if (savedInstanceState == null) {
			linesField.setText(getArguments().getString("key.extra_data_3"));
		}
		return new NaviAlertDialogBuilder(getActivity())
				.setTitle(getArguments().getInt("key.extra_data_1"))
				.setView(linesField)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.handle(helper, new Object[] {linesField.getText().toString().trim()});
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissAndFinish();
					}
				})
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		dismissAndFinish();
	}

	@Override
	public void onAttach(Activity activity) {
		callback = (DialogCallback) activity;
		super.onAttach(activity);
	}

	private void dismissAndFinish() {
		dismiss();
		getActivity().finish();
	}
}

package com.welrira.ui.activity.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.welrira.legacy.R;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.DialogCallback;
import com.welrira.view.NaviAlertDialogBuilder;

/**
 * Asks for one fuel consumption figure (minimum, maximum or highway). OK hands the number to the
 * host's DialogCallback, or no value when the text is not a number within min..max; cancel closes
 * the host.
 */
public final class FuelConsumptionDialog extends BaseDialog {

	private DialogCallback callback;
	private EditText valueField;

	public static FuelConsumptionDialog newInstance(SettingsDialogHelper helper, float value, String title, float defaultValue, int min, int max, String unit) {
		FuelConsumptionDialog dialog = new FuelConsumptionDialog();
		Bundle args = new Bundle();
		args.putString("helper", helper.name());
		args.putFloat("value", value);
		args.putString("title", title);
		args.putFloat("default", defaultValue);
		args.putInt("min", min);
		args.putInt("max", max);
		args.putString("unit", unit);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final SettingsDialogHelper helper = SettingsDialogHelper.valueOf(args.getString("helper"));
		valueField = new EditText(getActivity());
		valueField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		valueField.setHint(args.getFloat("default") + " " + args.getString("unit"));
		if (savedInstanceState == null) {
			valueField.setText(String.valueOf(args.getFloat("value")));
		}
		return new NaviAlertDialogBuilder(getActivity())
				.setTitle(args.getString("title"))
				.setView(valueField)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Float value;
						try {
							value = Float.valueOf(valueField.getText().toString().trim().replace(',', '.'));
						} catch (NumberFormatException e) {
							value = null;
						}
						boolean valid = value != null && value >= args.getInt("min") && value <= args.getInt("max");
						callback.handle(helper, valid ? new Object[] {value} : null);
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

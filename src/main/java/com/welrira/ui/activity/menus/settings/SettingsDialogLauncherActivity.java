/*
 * Host activity that shows one settings dialog, chosen by the intent action, and returns the
 * user's choice as its result. launch packs an Object array into numbered "key.extra_data_N"
 * extras by dialog type and starts this activity for result with request code 1. onServiceBound
 * reads the same extras back to build the dialog. Dialogs report through handle, which echoes the
 * action and copies the chosen value into the result before finishing. Backlight override choices
 * return through the registry click listeners instead.
 */
package com.welrira.ui.activity.menus.settings;

import android.app.Activity;
import android.content.Intent;

import com.welrira.legacy.R;
import com.welrira.services.context.ContextService;
import com.welrira.settings.RegistryKeys;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.activity.dialogs.FuelConsumptionDialog;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.dialogs.DateTimePickerDialog;
import com.welrira.ui.activity.menus.settings.dialogs.MultiSelectResetDialog;
import com.welrira.light.OverrideDialog;
import com.welrira.ui.activity.dialogs.SimpleInfoDialog;
import com.welrira.ui.components.PublicLinesDialog;
import com.welrira.view.NaviAlertDialogBuilder;

public class SettingsDialogLauncherActivity
	extends CoreActivity
	implements DialogCallback
{
	@Override
	public final void handle(SettingsDialogHelper id, Object[] paramArrayOfObject)
	{
		// The result intent is registered first and filled in by the switch below. finish runs
		// only after every extra is in place.
		Intent localIntent = new Intent();
		localIntent.setAction(id.name());
		setResult(RESULT_OK, localIntent);

		// Dialog types not listed here return only the action, with no extras.
		switch (id)
		{
		case DIALOG_PLANNER_PUBLIC_PREFER_LINES:
		case DIALOG_PLANNER_PUBLIC_AVOID_LINES:
			// Line dialogs return their selection as a String in extra 0. Any other element type
			// throws ClassCastException.
			localIntent.putExtra("key.extra_data_0", (String) paramArrayOfObject[0]);
			break;
		case DIALOG_SETTINGS_FUEL_MIN_CONSUMPTION:
		case DIALOG_SETTINGS_FUEL_MAX_CONSUMPTION:
		case DIALOG_SETTINGS_FUEL_HWS_CONSUMPTION:
			// Fuel dialogs may report with a null array; the result then carries only the action.
			if (paramArrayOfObject != null)
				localIntent.putExtra("key.extra_data_0", (Float) paramArrayOfObject[0]);
			break;
		case DIALOG_PLANNER_SETTINGS_DATE_TIME:
			// Returns a Long and an Integer in extras 0 and 1, the same layout launch uses to seed
			// the picker.
			localIntent.putExtra("key.extra_data_0", (Long) paramArrayOfObject[0]);
			localIntent.putExtra("key.extra_data_1", (Integer) paramArrayOfObject[1]);
			break;
		}

		finish();
	}

	@Override
	protected void onServiceBound(boolean initialized, ContextService service)
	{
		super.onServiceBound(initialized, service);

		// valueOf throws IllegalArgumentException for an action that is not a constant name, and
		// NullPointerException for a null action.
		final SettingsDialogHelper helper = SettingsDialogHelper.valueOf(getIntent().getAction());

		// A dialog already held by the fragment manager, such as one restored after recreation,
		// means a rebind must not add a second copy.
		if (getSupportFragmentManager().findFragmentByTag("dialog") != null || getSupportFragmentManager().findFragmentByTag("cleanup_dialog") != null)
			return;

		switch (helper)
		{
		case DIALOG_SETTINGS_CLEANUP:
			// The cleanup dialog is added only while resumed; otherwise nothing is shown on this
			// bind.
			if (getResumed())
			{
				final MultiSelectResetDialog multiSelectResetDialog = MultiSelectResetDialog
						.newInstance(!getContextService().session.settings.userLocations.getMarked().isEmpty());
				multiSelectResetDialog.show(getSupportFragmentManager(), "dialog");
			}

			break;
		case DIALOG_SETTINGS_BACKLIGHT_SETTINGS_OVERRIDE:
		{
			final RegistryKeys key = RegistryKeys.fromEntryName(this,
					getIntent().getExtras().getString("key.extra_data_0"));
			// A missing extra reads as false.
			boolean clearOnConfirm = getIntent().getExtras().getBoolean("key.extra_data_1");
			new OverrideDialog(this);
			// The enable and disable listeners are given to OverrideDialog.show as its two click
			// handlers; both share the key and flag.
			OverrideDialog.show(this, true, new RegistryEnableClickListener(this, clearOnConfirm, key),
					new RegistryDisableClickListener(this, clearOnConfirm, key));
			break;
		}

		case DIALOG_SETTINGS_BACKLIGHT_SETTINGS_OVERRIDE_OLD:
		{
			final RegistryKeys key = RegistryKeys.fromEntryName(this,
					getIntent().getExtras().getString("key.extra_data_0"));
			new OverrideDialog(this);

			// The legacy path shows a plain message that cannot be cancelled. Its single OK button
			// hands the key to a result listener.
			final RegistryResultClickListener listener = new RegistryResultClickListener(this, key);

			new NaviAlertDialogBuilder(this, true, (byte) 0)
					.setMessage(R.string.backlight_settings_override_legacy)
					.setPositiveButton(R.string.ok, listener)
					.setCancelable(false)
					.show();

			break;
		}

		case DIALOG_PLANNER_SETTINGS_DATE_TIME:
			if (getResumed())
			{
				// Read as long and int to match the Long and Integer that launch stored. A missing
				// extra reads as 0.
				DateTimePickerDialog dialog = DateTimePickerDialog.newInstance(
						getIntent().getExtras().getLong("key.extra_data_0"),
						getIntent().getExtras().getInt("key.extra_data_1"));
				dialog.show(getSupportFragmentManager(), "dialog");
			}
			break;

		case DIALOG_PLANNER_PUBLIC_PREFER_LINES:
		case DIALOG_PLANNER_PUBLIC_AVOID_LINES:
			if (getResumed())
			{
				PublicLinesDialog.newInstance(
						getIntent().getExtras().getString("key.extra_data_0"),
						getIntent().getExtras().getInt("key.extra_data_1"),
						getIntent().getExtras().getInt("key.extra_data_2"),
						getIntent().getExtras().getString("key.extra_data_3"))
						.show(getSupportFragmentManager(), "dialog");
			}
			break;

		case DIALOG_SETTINGS_FUEL_MIN_CONSUMPTION:
		case DIALOG_SETTINGS_FUEL_MAX_CONSUMPTION:
		case DIALOG_SETTINGS_FUEL_HWS_CONSUMPTION:
			// Extras are read in launch's order: float, string, float, int, int, string. For
			// example, a missing float extra reads as 0.
			FuelConsumptionDialog.newInstance(
					helper,
					getIntent().getExtras().getFloat("key.extra_data_0"),
					getIntent().getExtras().getString("key.extra_data_1"),
					getIntent().getExtras().getFloat("key.extra_data_2"),
					getIntent().getExtras().getInt("key.extra_data_3"),
					getIntent().getExtras().getInt("key.extra_data_4"),
					getIntent().getExtras().getString("key.extra_data_5"))
					.show(getSupportFragmentManager(), "dialog");
			break;

		case DIALOG_SIMPLE_INFO:
			SimpleInfoDialog.newInstance(
					getIntent().getExtras().getString("key.extra_data_0"),
					getIntent().getExtras().getString("key.extra_data_1"))
					.show(getSupportFragmentManager(), "dialog");
			break;

		// Any other action finishes at once without calling setResult, so the caller gets the
		// default cancelled result.
		default:
			finish();
		}
	}

	@Override
	protected void onActivityResultPostService(int requestCode, int resultCode, Intent data)
	{
		// The permissions controller sees each returning result first. Only requests it does not
		// claim fall through to the base handling.
		if (!getPermissionsController().onBrightnessModeRequest(requestCode))
			super.onActivityResultPostService(requestCode, resultCode, data);
	}

	@Override
	public boolean shouldFinishActivity()
	{
		return true;
	}

	/**
	 * Each dialog type expects a fixed array layout. A shorter array throws
	 * ArrayIndexOutOfBoundsException, and a wrong element type throws ClassCastException. Cleanup
	 * and unlisted types read nothing, so the array may be null for them.
	 */
	public static void launch(Activity context, SettingsDialogHelper dialogHelper, Object[] paramArrayOfObject)
	{
		Intent localIntent = new Intent(context, SettingsDialogLauncherActivity.class);
		localIntent.setAction(dialogHelper.name());

		switch (dialogHelper)
		{
		case DIALOG_PLANNER_PUBLIC_PREFER_LINES:
		case DIALOG_PLANNER_PUBLIC_AVOID_LINES:
			localIntent.putExtra("key.extra_data_0", (String) paramArrayOfObject[0]);
			localIntent.putExtra("key.extra_data_1", (Integer) paramArrayOfObject[1]);
			localIntent.putExtra("key.extra_data_2", (Integer) paramArrayOfObject[2]);
			localIntent.putExtra("key.extra_data_3", (String) paramArrayOfObject[3]);
			break;
		case DIALOG_SETTINGS_BACKLIGHT_SETTINGS_OVERRIDE:
			localIntent.putExtra("key.extra_data_0", (String) paramArrayOfObject[0]);
			localIntent.putExtra("key.extra_data_1", (Boolean) paramArrayOfObject[1]);
			break;

		case DIALOG_SETTINGS_BACKLIGHT_SETTINGS_OVERRIDE_OLD:
			localIntent.putExtra("key.extra_data_0", (String) paramArrayOfObject[0]);
			break;

		case DIALOG_SETTINGS_FUEL_MIN_CONSUMPTION:
		case DIALOG_SETTINGS_FUEL_MAX_CONSUMPTION:
		case DIALOG_SETTINGS_FUEL_HWS_CONSUMPTION:
			// Example layout: index 0 Float, 1 String, 2 Float, 3 and 4 Integer, 5 String.
			localIntent.putExtra("key.extra_data_0", (Float) paramArrayOfObject[0]);
			localIntent.putExtra("key.extra_data_1", (String) paramArrayOfObject[1]);
			localIntent.putExtra("key.extra_data_2", (Float) paramArrayOfObject[2]);
			localIntent.putExtra("key.extra_data_3", (Integer) paramArrayOfObject[3]);
			localIntent.putExtra("key.extra_data_4", (Integer) paramArrayOfObject[4]);
			localIntent.putExtra("key.extra_data_5", (String) paramArrayOfObject[5]);
			break;
		case DIALOG_PLANNER_SETTINGS_DATE_TIME:
			localIntent.putExtra("key.extra_data_0", (Long) paramArrayOfObject[0]);
			localIntent.putExtra("key.extra_data_1", (Integer) paramArrayOfObject[1]);
			break;
		case DIALOG_SIMPLE_INFO:
			localIntent.putExtra("key.extra_data_0", (String) paramArrayOfObject[0]);
			localIntent.putExtra("key.extra_data_1", (String) paramArrayOfObject[1]);
			break;
		}

		// Request code 1 identifies this launcher's result in the calling activity.
		context.startActivityForResult(localIntent, 1);
	}

}

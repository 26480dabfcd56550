/*
 * Edits one stop's service time: a minutes value and an optional time window made of a date, a
 * start time and a stop time, all held in serviceTimeInfo. onCreate reads the stop index and any
 * existing ServiceTimeInfo from the launching Intent, sets the window switch from whether both
 * ends are present, and wires each preference to a click listener. Picked values come back in
 * onActivityResult, keyed by the result's action, and update serviceTimeInfo and the summaries.
 * finish then places the window on one day, rolls the end past midnight when needed, and returns
 * the edited info with the stop index only when something changed.
 */
package com.welrira.ui.activity.misc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.welrira.legacy.R;
import com.welrira.logging.DebugLog;
import com.welrira.ui.activity.core.CommonPreferenceActivity;
import com.welrira.ui.activity.core.SoftKeyboardListener;
import com.welrira.ui.activity.dialogs.ServiceTimeInfo;
import com.welrira.ui.activity.menus.CheckBoxHelper;
import com.welrira.ui.activity.menus.settings.preference.models.PreferenceScreenHost;
import com.welrira.ui.components.DateFormatter;
import com.welrira.ui.components.ServiceTimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class ServiceTimeActivity extends CommonPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener, PreferenceScreenHost {

	/**
	 * Preferences whose summaries mirror serviceTimeInfo; refreshed after each dialog result.
	 */
	private Preference minutesPref;
	private Preference datePref;
	private Preference startPref;
	private Preference stopPref;
	/**
	 * Working copy returned to the caller in finish; start and end may be null while the window is
	 * off or unset.
	 */
	ServiceTimeInfo serviceTimeInfo;

	/**
	 * Day picked for the window; finish uses only its day, month and year to place both start and
	 * end.
	 */
	private Date startDate;

	/**
	 * Read from the Intent and handed back unchanged, so the caller knows which stop the result
	 * belongs to.
	 */
	private int stopIndex;
	private CheckBoxHelper checkBoxHelper;

	/**
	 * Set to RESULT_OK by onPreferenceChange or a window toggle, and sent back as the result
	 * extra.
	 */
	private int pendingResult;
	/**
	 * Set by any handled dialog result, so finish returns data even while pendingResult is still
	 * 0.
	 */
	private boolean resultChanged;
	/**
	 * Switch state at creation; finish compares against it to detect a toggle.
	 */
	private boolean windowWasEnabled;
	
	SoftKeyboardListener dialogHelper;
	
	private final boolean initialized;

	public ServiceTimeActivity() {
		super();
		this.initialized = false;
		// 0 is Activity.RESULT_CANCELED, so nothing counts as changed until something sets it.
		this.pendingResult = 0;
		this.resultChanged = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dialogHelper = new SoftKeyboardListener(this, null);

		this.addPreferencesFromResource(R.xml.pref_service_time);

		Intent intent = this.getIntent();
		// The launching Intent must carry extras; index_param is required, while
		// stop_and_interval_param may be absent.
		this.stopIndex = intent.getExtras().getInt("index_param");
		this.serviceTimeInfo = (ServiceTimeInfo) (intent.getExtras()
				.getSerializable("stop_and_interval_param"));

		if (this.serviceTimeInfo == null) {
			// A new stop gets 0 minutes and no window, with today as the window day.
			this.serviceTimeInfo = new ServiceTimeInfo(0, null, null);
			startDate = new Date();
		} else {
			this.startDate = serviceTimeInfo.start;
		}
		
		// The switch is on only when both start and end are set.
		if (serviceTimeInfo.start == null || serviceTimeInfo.end == null) {
			((CheckBoxPreference) this.findPreference(getString(R.string.key_time_window_switch)))
					.setChecked(false);
		} else {
			((CheckBoxPreference) this.findPreference(getString(R.string.key_time_window_switch)))
			.setChecked(true);
		}
		
		windowWasEnabled = ((CheckBoxPreference) this.findPreference(getString(R.string.key_time_window_switch))).isChecked();
		// Argument array of a stripped log call
		(new Object[1])[0] = windowWasEnabled;
		
		checkBoxHelper = new CheckBoxHelper(this);
		checkBoxHelper.resetPreference("pref_stop_time");
		checkBoxHelper.resetPreference(this.getResources().getString(
				R.string.key_time_window_switch));
		checkBoxHelper.resetPreference("pref_service_time_start_date");
		checkBoxHelper.resetPreference("pref_service_time_window_start");
		checkBoxHelper.resetPreference("pref_service_time_window_end");
		checkBoxHelper.refreshPreferences();

		// Registered here and removed in onDestroy; every change refreshes checkBoxHelper.
		PreferenceManager
				.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
		
		minutesPref = findPreferenceById(R.string.pref_service_time_minutes);
		minutesPref
				.setOnPreferenceClickListener(new ServiceTimeMinutesClickListener(
						this));

		datePref = findPreferenceById(R.string.pref_service_time_date);
		datePref.setOnPreferenceClickListener(new ServiceTimeDateClickListener(
				this));

		startPref = findPreferenceById(R.string.pref_service_time_start);
		startPref
				.setOnPreferenceClickListener(new StartTimeClickListener(this));

		stopPref = findPreferenceById(R.string.pref_service_time_stop);
		stopPref.setOnPreferenceClickListener(new StopTimeClickListener(this));

		// A null start or end shows the current date or time, the same value finish fills in for
		// it.
		updateMinutesSummary();
		updateDateSummary();
		updateStartSummary();
		updateStopSummary();
	}

	@Override
	protected void onDestroy() {
		PreferenceManager
				.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	private void updateMinutesSummary() {
		minutesPref.setSummary(serviceTimeInfo.minutes
				+ this.getResources().getString(R.string.minutes_short));
	}

	private void updateDateSummary() {
		if(serviceTimeInfo.start==null){
			datePref.setSummary(DateFormatter.format(new Date()));
		} else {
			datePref.setSummary(DateFormatter.format(this.serviceTimeInfo.start));
		}
	}

	private void updateStartSummary() {
		if(serviceTimeInfo.start==null){
			startPref.setSummary(ServiceTimePickerDialog
					.formatTime(new Date()));
		} else {
			startPref.setSummary(ServiceTimePickerDialog
				.formatTime(this.serviceTimeInfo.start));
		}
		
	}

	private void updateStopSummary() {
		if(this.serviceTimeInfo.end==null){
			stopPref.setSummary(ServiceTimePickerDialog.formatTime(new Date()));
		} else {
			stopPref.setSummary(ServiceTimePickerDialog
					.formatTime(this.serviceTimeInfo.end));
		}
	}

	private Preference findPreferenceById(int resId) {
		return findPreference(getString(resId));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with an action are handled; the action names which dialog answered.
		if (data != null) {
			if (data.getAction() != null) {
				this.resultChanged = true;

				ServiceTimeDialogLauncherActivity.ServiceTimeDialogHelper serviceTimeDialogHelper = ServiceTimeDialogLauncherActivity.ServiceTimeDialogHelper
						.fromAction(data.getAction());

				assert (serviceTimeDialogHelper != null);

				switch (serviceTimeDialogHelper) {
				case DIALOG_SERVICE_TIME_MINUTES:
					this.dialogHelper.toggleKeyboard(false);
					this.serviceTimeInfo.minutes = data.getExtras().getInt(
									ServiceTimeDialogLauncherActivity.extraDataKey);
					updateMinutesSummary();
					break;
				case DIALOG_SERVICE_TIME_DATE:
					this.startDate= new Date(data.getExtras().getLong(
							ServiceTimeDialogLauncherActivity.extraDataKey));
					
					// Without a start, the current time supplies the time of day kept below.
					if(this.serviceTimeInfo.start==null){
						this.serviceTimeInfo.start = new Date();
					}
					Calendar cal = Calendar.getInstance();
					cal.setTime(this.serviceTimeInfo.start);
					Calendar pickedCal = Calendar.getInstance();
					pickedCal.setTime(startDate);
					copyDate(cal, pickedCal);
					// Start takes the picked date and keeps its time of day. finish later moves both start
					// and end onto this date.
					this.serviceTimeInfo.start= cal.getTime();
					updateDateSummary();
				
					break;
				case DIALOG_SERVICE_TIME_START:
					Date start = new Date(data.getExtras().getLong(
							ServiceTimeDialogLauncherActivity.extraDataKey));
					if(this.serviceTimeInfo.start==null){
						this.serviceTimeInfo.start = new Date();
					}
					// Only hours and minutes are copied, so the start keeps its date and seconds.
					this.serviceTimeInfo.start.setHours(start.getHours());
					this.serviceTimeInfo.start.setMinutes(start.getMinutes());
					updateStartSummary();
					
					break;
				case DIALOG_SERVICE_TIME_STOP:
					Date stop = new Date(data.getExtras().getLong(
							ServiceTimeDialogLauncherActivity.extraDataKey));
					
					// The end mirrors the start case: created as now when missing, then given the
					// picked hour and minute.
					if(this.serviceTimeInfo.end==null){
						this.serviceTimeInfo.end = new Date();
					}
					
					this.serviceTimeInfo.end.setHours(stop.getHours());
					this.serviceTimeInfo.end.setMinutes(stop.getMinutes());
					updateStopSummary();
					
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Marks the result to be returned; returning true lets the new value be stored.
		this.pendingResult = Activity.RESULT_OK;
		return true;
	}

	/**
	 * Copies only day, month and year, leaving the target's time of day.
	 */
	private static void copyDate(Calendar target, Calendar source) {
		target.set(Calendar.DAY_OF_MONTH, source.get(Calendar.DAY_OF_MONTH));
		target.set(Calendar.MONTH, source.get(Calendar.MONTH));
		target.set(Calendar.YEAR, source.get(Calendar.YEAR));
	}

	@Override
	public void finish() {
		boolean currentWindowMode = ((CheckBoxPreference) this.findPreference(getString(R.string.key_time_window_switch))).isChecked();
		// Turning the window on or off is on its own enough to return a result.
		if(windowWasEnabled!=currentWindowMode){ 
			this.pendingResult = Activity.RESULT_OK;
		}
		
		// With the switch off the window is cleared, so the caller receives a null start and end.
		if(!currentWindowMode){
			serviceTimeInfo.start= null;
			serviceTimeInfo.end=null;
		} else { 
			Date time = new Date();
			
			// A missing start or end defaults to now before both are moved onto startDate's day.
			if(this.serviceTimeInfo.start==null){
				this.serviceTimeInfo.start = time;
			}
			
			if(this.serviceTimeInfo.end==null){
				this.serviceTimeInfo.end = time;
			}
			
			if(startDate==null){
				startDate=time;
			}
			
			Calendar dateCal = Calendar.getInstance();
			dateCal.setTime(startDate);
			
			Calendar startCal = Calendar.getInstance();
			startCal.setTime(serviceTimeInfo.start);
			
			Calendar stopCal = Calendar.getInstance();
			stopCal.setTime(serviceTimeInfo.end);
			
			copyDate(startCal, dateCal);
			copyDate(stopCal, dateCal);
			
			serviceTimeInfo.start = startCal.getTime();
			serviceTimeInfo.end= stopCal.getTime();
			
			// A window ending before it starts runs past midnight
			if(startCal.compareTo(stopCal) > 0){
				// For a window from 22:00 to 06:00 on the same day, the end moves to 06:00 on the
				// next day.
				stopCal.add(Calendar.DAY_OF_MONTH, 1);
				serviceTimeInfo.end= stopCal.getTime();
			}
			DebugLog.log();
		}

		// Without a change the result is left unset, so the caller sees the default cancelled
		// result; the bundle keys match those read in onCreate.
		if (this.pendingResult == Activity.RESULT_OK || this.resultChanged) {
			Intent intent = new Intent();
			intent.putExtra("result", this.pendingResult);
			Bundle bundle = new Bundle();
			bundle.putSerializable("stop_and_interval_param", serviceTimeInfo);
			bundle.putInt("index_param", this.stopIndex);
			intent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, intent);
		}

		super.finish();
	}

	@Override
	public final void updateDisplayedSetting(final int xmlResourceId) {
		// Appends preferences from the given XML; refresh empties the screen, so calling it first
		// keeps old and new entries from stacking.
		this.addPreferencesFromResource(xmlResourceId);
	}

	@Override
	public final void refresh() {
		PreferenceScreen screen = this.getPreferenceScreen();
		if (screen != null) {
			// When there is no screen yet, nothing is cleared.
			screen.removeAll();
		}
	}

	@Override
	public final Preference findPreferenceByKey(String key) {
		return findPreference(key);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any key change refreshes the helper's preferences.
		this.checkBoxHelper.refreshPreferences();
	}

}

/*
 * Lets the user pick a date and time, and optionally whether it is an arrival or a departure, then
 * reports the choice to the host activity. The start time and the arrival mode come from the
 * arguments set by newInstance, and the picker values survive recreation through the saved bundle.
 * On OK the picked fields are written into the calendar, an arrival time is negated, and the
 * result goes to the DialogCallback captured in onAttach, together with the matching title
 * resource. formatDateTime reverses that encoding for display. Cancel and the negative button both
 * dismiss the dialog and finish the host activity.
 */
package com.welrira.ui.activity.menus.settings.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.welrira.legacy.R;
import com.welrira.ui.activity.dialogs.BaseDialog;
import com.welrira.ui.activity.menus.SettingsDialogHelper;
import com.welrira.ui.activity.menus.settings.DialogCallback;
import com.welrira.view.NaviAlertDialogBuilder;

import java.util.Calendar;
import java.util.Date;

@SuppressLint({"InflateParams"})
public final class DateTimePickerDialog extends BaseDialog {

   // Last confirmed value, already sign-encoded.
   private Date selectedDate;
   private CheckBox arrivalCheckBox;
   private DatePicker datePicker;
   private DialogCallback callback;
   // Null means the arrival choice was not offered; isArrival then treats the time as a departure.
   private Boolean arrival;
   private TimePicker timePicker;
   // Seeded from the start-time argument and reused on OK. Fields the pickers do not set, such as
   // seconds, keep their start values.
   private Calendar calendar;
   private int titleRes;

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Saves what the pickers show now rather than the calendar, so edits not yet confirmed are
      // kept when the dialog is recreated.
      outState.putInt("selected.hour.bundle", this.timePicker.getCurrentHour());
      outState.putInt("selected.minute.bundle", this.timePicker.getCurrentMinute());
      outState.putInt("selected.year.bundle", this.datePicker.getYear());
      outState.putInt("selected.month.bundle", this.datePicker.getMonth());
      outState.putInt("selected.da.bundle", this.datePicker.getDayOfMonth());
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      NaviAlertDialogBuilder builder = new NaviAlertDialogBuilder(this.getActivity());
      LayoutInflater inflater = this.getActivity().getLayoutInflater();
      View view = inflater.inflate(R.layout.date_time_picker, null);
      builder.setView(view);
      this.calendar = Calendar.getInstance();
      this.calendar.setTime(new Date(this.getArguments().getLong("key.extra_data_0")));
      this.datePicker = (DatePicker)view.findViewById(R.id.datePicker);
      this.timePicker = (TimePicker)view.findViewById(R.id.timePicker);
      this.arrivalCheckBox = (CheckBox)view.findViewById(R.id.arrival);
      this.timePicker.setIs24HourView(Boolean.valueOf(DateFormat.is24HourFormat(this.getActivity())));
      // Saved picker values take precedence over the start-time argument.
      if(savedInstanceState != null) {
         this.timePicker.setCurrentHour(Integer.valueOf(savedInstanceState.getInt("selected.hour.bundle")));
         this.timePicker.setCurrentMinute(Integer.valueOf(savedInstanceState.getInt("selected.minute.bundle")));
         this.datePicker.updateDate(savedInstanceState.getInt("selected.year.bundle"), savedInstanceState.getInt("selected.month.bundle"), savedInstanceState.getInt("selected.da.bundle"));
      } else {
         this.timePicker.setCurrentHour(Integer.valueOf(this.calendar.get(Calendar.HOUR_OF_DAY)));
         this.timePicker.setCurrentMinute(Integer.valueOf(this.calendar.get(Calendar.MINUTE)));
         this.datePicker.updateDate(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
      }

      // 0 hides the arrival checkbox, 1 means arrival, anything else departure.
      int arrivalArg = this.getArguments().getInt("key.extra_data_1");
      this.arrival = arrivalArg != 0 ? Boolean.valueOf(arrivalArg == 1) : null;

      if(this.arrival == null) {
         this.arrivalCheckBox.setVisibility(View.GONE);
      } else {
         this.arrivalCheckBox.setChecked(this.arrival.booleanValue());
         this.arrivalCheckBox.setVisibility(View.VISIBLE);
      }

      // Must run after arrival is decided, because the title depends on it.
      this.updateTitle();
      builder.setTitle(this.titleRes);
      builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // Clearing focus makes the pickers commit any value still being typed before it is
            // read.
            DateTimePickerDialog.this.timePicker.clearFocus();
            DateTimePickerDialog.this.datePicker.clearFocus();
            Calendar selected = DateTimePickerDialog.this.calendar;
            selected.set(Calendar.HOUR_OF_DAY, DateTimePickerDialog.this.timePicker.getCurrentHour().intValue());
            selected.set(Calendar.MINUTE, DateTimePickerDialog.this.timePicker.getCurrentMinute().intValue());
            selected.set(Calendar.YEAR, DateTimePickerDialog.this.datePicker.getYear());
            selected.set(Calendar.MONTH, DateTimePickerDialog.this.datePicker.getMonth());
            selected.set(Calendar.DAY_OF_MONTH, DateTimePickerDialog.this.datePicker.getDayOfMonth());
            // The checkbox changes arrival only when it was shown. A hidden checkbox leaves
            // arrival null, so the result is a departure.
            if(DateTimePickerDialog.this.arrivalCheckBox.getVisibility() == View.VISIBLE) {
               DateTimePickerDialog.this.arrival = DateTimePickerDialog.this.arrivalCheckBox.isChecked();
            }

            DateTimePickerDialog.this.updateTitle();

            // Arrival times are stored as negative timestamps.
            long time = selected.getTimeInMillis();
            long stored = DateTimePickerDialog.this.isArrival() ? -time : time;
            // Example: a picked time of 1000000 ms is stored as -1000000 for an arrival and stays
            // 1000000 for a departure.
            DateTimePickerDialog.this.selectedDate = new Date(stored);
            // The callback receives the encoded time and the title resource as an Object array,
            // under the planner date/time dialog id.
            DateTimePickerDialog.this.callback.handle(SettingsDialogHelper.DIALOG_PLANNER_SETTINGS_DATE_TIME, new Object[]{DateTimePickerDialog.this.selectedDate.getTime(), DateTimePickerDialog.this.titleRes});
         }
      }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            DateTimePickerDialog.this.dismissAndFinish();
         }
      });
      return builder.create();
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      this.dismissAndFinish();
   }

   @Override
   public void onAttach(Activity activity) {
      // The host activity must implement DialogCallback, or this cast throws ClassCastException.
      this.callback = (DialogCallback)activity;
      super.onAttach(activity);
   }

   // Pass arrival as 0 to hide the arrival choice, 1 to preselect arrival, or any other value to
   // preselect departure.
   public static DateTimePickerDialog newInstance(long initDate, int arrival) {
      DateTimePickerDialog dialog = new DateTimePickerDialog();
      Bundle bundle = new Bundle();
      bundle.putLong("key.extra_data_0", initDate);
      bundle.putInt("key.extra_data_1", arrival);
      dialog.setArguments(bundle);
      return dialog;
   }

   // When no dialog exists yet, the title is only kept in titleRes, which onCreateDialog then
   // gives to the builder. After OK, this also retitles the live dialog.
   private void updateTitle() {
      int title;
      if(this.isArrival()) {
         title = R.string.planner_planed_arrival;
      } else {
         title = R.string.planner_planed_departure;
      }

      this.titleRes = title;
      if(this.getDialog() != null) {
         this.getDialog().setTitle(title);
      }

   }

   private boolean isArrival() {
      return this.arrival != null && this.arrival.booleanValue();
   }

   // Formats a value encoded by the OK handler for display.
   public static CharSequence formatDateTime(Context context, long data) {
      Calendar calendar = Calendar.getInstance();
      boolean arrival;
      // Negative values encode an arrival time.
      if(data < -1L) {
         // Only values below -1 count as arrival. -1 itself is treated as a departure, clamps to
         // now and prints as the now string.
         data = -data;
         arrival = true;
      } else {
         arrival = false;
      }

      calendar.setTimeInMillis(data);
      long now = System.currentTimeMillis();
      long time;
      if(calendar != null) {
         // Times in the past are clamped to now.
         time = Math.max(now, calendar.getTimeInMillis());
      } else {
         time = now;
      }

      // A departure at or before now prints as the now string. An arrival never does, so a past
      // arrival shows the current time instead.
      if(!arrival && time <= now) {
         return context.getString(R.string.now);
      }

      Date date = new Date(time);
      String timeText = DateFormat.getTimeFormat(context).format(date);
      // Example: a future time later today gives just the time, while one on another day gives the
      // date, a comma and the time.
      if(DateUtils.isToday(time)) {
         return timeText;
      }

      return DateFormat.getDateFormat(context).format(date) + ", " + timeText;
   }

   // Closes this dialog and ends the host activity; used by cancel and by the negative button.
   private void dismissAndFinish() {
      this.dismiss();
      this.getActivity().finish();
   }

}

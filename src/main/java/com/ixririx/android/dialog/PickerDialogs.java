package com.ixririx.android.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ixririx.android.DiveForm;
import com.ixririx.android.R;
import com.ixririx.android.utils.Dates;
import com.ixririx.android.utils.Log;
import com.ixririx.android.utils.Times;
import com.zalvonex.android.Check;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.TimePreference;
import com.zalvonex.ixririx.api.value.SimpleDate;
import com.zalvonex.ixririx.api.value.SimpleTime;

/**
 * Picker dialogs.
 */
public final class PickerDialogs {

  /**
   * Instantiation.
   */
  private PickerDialogs() {

  }

  /**
   * Shows the day picker dialog.
   * 
   * @param context Context.
   * @param form Dive form.
   * @param datePreference Date preference.
   * @return Dialog.
   */
  public static Dialog showDate(Context context, final DiveForm form,
      final DatePreference datePreference) {
    Check.notNull(context);
    Check.notNull(form);

    // When the user confirms the changes
    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int day) {
        try {
          // Converting the month, changing the input from the DatePicker
          SimpleDate date = new SimpleDate(year, month + Dates.MONTH_OFFSET, day);
          String text = Dates.format(date, datePreference);
          // The text is shown before the form value is stored. Any exception from either step is
          // only logged and is not rethrown from the callback.
          form.getDayView().setText(text);
          form.setDay(date);
        } catch (Exception e) {
          Log.error("Could not set the day from the picker, year: " + year + ", month: " + month
              + ", day: " + day);
        }
      }
    };

    // Initial date selection, the picker month is zero based,
    // therefore convert it with Dates.MONTH_OFFSET
    SimpleDate date = form.getDay();
    if (date == null) {
      // With no day set yet, the picker opens on today.
      date = Dates.today();
    }

    // Keep the fixed title while the selection changes
    DatePickerDialog dialog = new DatePickerDialog(context, listener, date.year, date.month
        - Dates.MONTH_OFFSET, date.day) {
      @Override
      public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // super is not called, so the default handling of a selection change is replaced by
        // resetting the title.
        setTitle(R.string.dialog_dive_day_picker_title);
      }
    };
    // The title is set here as well because onDateChanged only runs after the first change.
    dialog.setTitle(R.string.dialog_dive_day_picker_title);
    dialog.show();

    return dialog;
  }

  /**
   * Shows the time picker dialog.
   * 
   * @param context Context.
   * @param form Dive form.
   * @param timePreference Time preference.
   * @return Dialog.
   */
  public static Dialog showTime(Context context, final DiveForm form,
      final TimePreference timePreference) {
    Check.notNull(context);
    Check.notNull(form);

    // When the user confirms the changes
    TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hour, int minute) {
        try {
          // Seconds are always 0; the picker supplies only hour and minute.
          SimpleTime time = new SimpleTime(hour, minute, 0);
          String text = Times.format(time, timePreference);
          form.getStartTimeView().setText(text);
          form.setStartTime(time);
        } catch (Exception e) {
          Log.error("Could not set the day from the picker, hour: " + hour + ", minute: "
              + minute);
        }
      }
    };

    // Initial time selection
    SimpleTime time = form.getStartTime();
    if (time == null) {
      // With no start time set yet, the picker opens on the current time.
      time = Times.now();
    }

    // Keep the fixed title while the selection changes
    boolean is24Hour = TimePreference.HOUR_24.equals(timePreference);
    TimePickerDialog dialog = new TimePickerDialog(context, listener, time.hour, time.minute,
        is24Hour) {
      @Override
      public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Same rule as the date picker: the title is reset on every change instead of calling
        // super.
        setTitle(R.string.dialog_start_time_picker_title);
      }
    };
    dialog.setTitle(R.string.dialog_start_time_picker_title);
    dialog.show();

    return dialog;
  }

}

/*
 * Converts between java.util.Date, Calendar and the hour-and-minute SimpleTime value using the
 * device's default time zone, formats times by the user's 12- or 24-hour preference, and turns a
 * past timestamp into a localized phrase saying how long ago it was.
 */
package com.ixririx.android.utils;

import android.content.Context;

import com.ixririx.android.R;
import com.zalvonex.android.Check;
import com.zalvonex.ixririx.api.enums.TimePreference;
import com.zalvonex.ixririx.api.value.SimpleTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class Times {
	private Times() {}
	
	/**
	 * Uses the default time zone, unlike the UTC calendars in Dates, so the same Date yields local
	 * wall-clock hours.
	 */
	public static SimpleTime toSimpleTime(Date date) {
		if (date == null) return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Seconds are always set to zero, so a 10:15:42 instant becomes 10:15:00.
		int second = 0;
		return new SimpleTime(hour, minute, second);
	}
	
	public static String format(SimpleTime time, TimePreference timePreference) {
		if (time == null) return null;
		TimePreference preference = timePreference != null ? timePreference : TimePreference.DEFAULT;
		
		Calendar calendar = toCalendar(time);
		DateFormat format = new SimpleDateFormat(preference.getFormat());
		return format.format(calendar.getTime());
	}
	
	public static Calendar toCalendar(SimpleTime time) {
		Check.notNull(time);
		Calendar calendar = Calendar.getInstance();
		// Date is pinned to 1 January 2001 and only hour and minute come from the time; seconds
		// and milliseconds keep the values of the current moment taken by getInstance.
		calendar.set(2001, 0, 1, time.hour, time.minute);
		return calendar;
	}
	
	public static SimpleTime now() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = 0;
		return new SimpleTime(hour, minute, second);
	}
	
	public static String formatTimeDiff(Context context, long timestamp) {
		Check.notNull(context);
		Check.notNegative(timestamp);
		
		long now = System.currentTimeMillis();
		// Timestamps later than the clock yield an empty string rather than a negative difference.
		if (now < timestamp) {
			return ""; // Corresponds to future
		}
		long diff = now - timestamp;
		long diffSeconds = diff / 1000;
		long diffMinutes = diffSeconds / 60;
		long diffHours = diffMinutes / 60;
		long diffDays = diffHours / 24;
		
		// Days are floored, so anything under 24 hours, even across midnight, counts as today.
		if (diffDays <= 0) {
			return context.getResources().getString(R.string.time_diff_today);
		}
		if (diffDays < 7) {
			return context.getResources()
					.getQuantityString(R.plurals.time_diff_days_ago, (int) diffDays, (int) diffDays);
		}
		// Weeks are floored: 13 days gives 1 week and 179 days gives 25.
		if (diffDays < 180) {
			int weeks = (int) (diffDays / 7);
			return context.getResources()
					.getQuantityString(R.plurals.time_diff_weeks_ago, weeks, weeks);
		}
		if (diffDays < 365) {
			// Months are approximated as 30 days, so 180 days gives 6 and 364 gives 12; from 365
			// days on the fixed long-ago text is returned.
			int months = (int) (diffDays / 30);
			return context.getResources()
					.getQuantityString(R.plurals.time_diff_months_ago, months, months);
		}
		return context.getResources().getString(R.string.time_diff_long_ago);
	}
}

package com.ixririx.android.utils;

import com.zalvonex.android.Check;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.value.SimpleDate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Dates {
	/**
	 * Calendar months run 0 to 11, SimpleDate months 1 to 12. The offset is added on read and
	 * subtracted on write, so Calendar.MONTH 0 becomes month 1.
	 */
	public static int MONTH_OFFSET = 1;
	private static final String UTC = "UTC";
	
	private Dates() {}

	/**
	 * Null in, null out. Fields are read in UTC, so near midnight the result can differ from the
	 * device's local date.
	 */
	public static SimpleDate toSimpleDate(Date date) {
		if (date == null) return null;
		Calendar calendar = toCalendar(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + MONTH_OFFSET;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return new SimpleDate(year, month, day);
	}
	
	/**
	 * Formats a string that can be displayed as a date to a user. Format is
	 * determined by the user's date preference setting or if preference is null
	 * according to default behavior.
	 * 
	 * @param date
	 *            to format, may be <code>null</code>
	 * @param preference
	 *            in which to render date, may be <code>null</code> to indicate
	 *            no preference
	 * @return result of format or <code>null</code> if date was null
	 */
	public static String format(SimpleDate date, DatePreference preference) {
		if (date == null) return null;
		
		if (preference == null) {
			preference = DatePreference.DEFAULT;
		}

		String pattern = preference.getFormat();
		DateFormat format = new SimpleDateFormat(pattern);
		// Must match the UTC zone used by toCalendar, or in a zone west of UTC the formatted text
		// could show the previous day.
		format.setTimeZone(TimeZone.getTimeZone(UTC)); // Always use UTC! Time doesnt matter here. 
		Calendar calendar = toCalendar(date);
		return format.format(calendar.getTime()); 
	}

	public static Calendar toCalendar(Date date) {
		Check.notNull(date);
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(UTC));
		calendar.setTime(date);
		return calendar;
	}

	public static Calendar toCalendar(SimpleDate date) {
		Check.notNull(date);
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(UTC));
		// Only the date fields are set. The time of day stays at the moment of the call, in UTC.
		calendar.set(date.year, date.month - MONTH_OFFSET, date.day);
		return calendar;
	}
	
	/**
	 * Returns the current date in UTC, which is not always the device's local date.
	 */
	public static SimpleDate today() {
		Date now = new Date();
		Calendar calendar = toCalendar(now);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + MONTH_OFFSET;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return new SimpleDate(year, month, day);
	}
}

/*
 * Maps Measurement, DatePreference and TimePreference constants to localized display strings taken
 * from the app's string resources.
 */
package com.ixririx.android.utils;

import android.content.Context;

import com.ixririx.android.R;
import com.zalvonex.android.Check;
import com.zalvonex.ixririx.api.enums.DatePreference;
import com.zalvonex.ixririx.api.enums.Measurement;
import com.zalvonex.ixririx.api.enums.TimePreference;

public final class EnumTranslations {
	private EnumTranslations() {}
	
	/**
	 * Both arguments go through Check.notNull before use; a constant without a matching case falls
	 * out of the switch and throws RuntimeException, so any constant added to these enums needs a
	 * case here.
	 */
	public static String get(Context context, Measurement measurement) {
		Check.notNull(context);
		Check.notNull(measurement);
		switch(measurement) {
			case IMPERIAL:
				return context.getString(R.string.enum_measurement_imperial);
			case METRIC:
				return context.getString(R.string.enum_measurement_metric);
		}
		throw new RuntimeException("BUG: unhandled case");
	}
	
	public static String get(Context context, DatePreference datePreference) {
		Check.notNull(context);
		Check.notNull(datePreference);
		switch(datePreference) {
			case MONTH_DAY_YEAR:
				return context.getString(R.string.enum_date_preference_month_day_year);
			case DAY_MONTH_YEAR:
				return context.getString(R.string.enum_date_preference_day_month_year);
			case YEAR_MONTH_DAY:
				return context.getString(R.string.enum_date_preference_year_month_day);
		}
		throw new RuntimeException("BUG: unhandled case");
	}
	
	/**
	 * Same pattern as the other overloads; the text returned depends on the locale and
	 * configuration of the given Context.
	 */
	public static String get(Context context, TimePreference timePreference) {
		Check.notNull(context);
		Check.notNull(timePreference);
		switch(timePreference) {
			case HOUR_12:
				return context.getString(R.string.enum_time_preference_hour12);
			case HOUR_24:
				return context.getString(R.string.enum_time_preference_hour24);
		}
		throw new RuntimeException("BUG: unhandled case");
	}
}

package com.tms.sdk.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the SDK stores them: days as yyyyMMdd, times of day as HHmmss, both together as yyyyMMddHHmmss.
 * A string that does not parse throws IllegalArgumentException.
 */
public class DateUtil {
	private static final String DATE = "yyyyMMdd";
	private static final String TIME = "HHmmss";

	public static String getNowDateMo() {
		return format(DATE, new Date());
	}

	public static String currentTime() {
		return format(TIME, new Date());
	}

	public static String getNowDate() {
		return format(DATE + TIME, new Date());
	}

	/** Whole days from the day from to the day to (negative when to comes first). */
	public static long diffOfDate(String from, String to) {
		return Math.round((parse(DATE, to).getTime() - parse(DATE, from).getTime()) / (double) TimeUnit.DAYS.toMillis(1));
	}

	/** Seconds from the time of day from to the time of day to, both on the given day. */
	public static long diffOfTime(String from, String to, String day) {
		return TimeUnit.MILLISECONDS.toSeconds(parse(DATE + TIME, day + to).getTime() - parse(DATE + TIME, day + from).getTime());
	}

	public static String getTomorrowDate(String day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(DATE, day));
		calendar.add(Calendar.DATE, 1);
		return format(DATE, calendar.getTime());
	}

	/** True when the day later comes after the day earlier. */
	public static boolean isDateAfter(String earlier, String later) {
		return parse(DATE, later).after(parse(DATE, earlier));
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	private static Date parse(String pattern, String value) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException(value, e);
		}
	}
}

/*
 * Date helpers built on Calendar and SimpleDateFormat: day arithmetic, parsing that yields null on
 * failure, weekday names and the absolute gap in milliseconds.
 */
package com.nd.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateHp {

	/**
	 * Index 0 is Sunday, matching dayOfWeek, which maps Calendar.SUNDAY (1) to 0.
	 */
	private static final String[] WEEK_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static final String[] WEEK_NAMES_LONG = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };

	/**
	 * 日期加减天数（负数为减），时分秒不变
	 */
	public static Date addDate(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// add carries across month and year ends, so the last day of a month plus 1 becomes the
		// first day of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * 按格式解析日期，解析失败（含 null）返回 null
	 */
	public static Date parseDate(String s, String pattern) {
		try {
			// A new formatter on each call means no SimpleDateFormat instance is shared between
			// threads; lenient parsing turns February 30 into March 1.
			return new SimpleDateFormat(pattern).parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 按 yyyy-MM-dd 解析日期，解析失败返回 null
	 */
	public static Date parseDate(String s) {
		return parseDate(s, "yyyy-MM-dd");
	}

	/**
	 * 星期简称，如 "周三"
	 */
	public static String getWeekName(Date date) {
		// Unlike getWeekNameLong, date must not be null here.
		return WEEK_NAMES[dayOfWeek(date)];
	}

	/**
	 * 星期全称，如 "星期三"；date 为 null 时返回 null
	 */
	public static String getWeekNameLong(Date date) {
		if (date == null) {
			return null;
		}
		return WEEK_NAMES_LONG[dayOfWeek(date)];
	}

	/**
	 * 两个时间相差的毫秒数。取绝对值，与参数先后无关：多数调用方传 (较晚, 较早)，
	 * 启动页传 (开始, 现在)。
	 */
	public static long subDateMilisecond(Date a, Date b) {
		return Math.abs(a.getTime() - b.getTime());
	}

	private static int dayOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; for a Wednesday, 4 - 1 = 3 gives
		// "周三".
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}
}

/*
 * Date and time helpers built on SimpleDateFormat and Calendar, all static and independent of one
 * another. They compare numeric time strings, reformat compact times, test whether two stamps fit
 * within a bar period, and decide whether two yyyyMMdd dates share a month or a Monday-started
 * week. Each method builds its own local formatter; parse failures are printed and turned into a
 * default result, except where a null Date is then used.
 */
package com.quarilia.mit_atrade.commons.util.datetime;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期时间工具类
 * 
 * 
 */
@SuppressLint("SimpleDateFormat")
public final class DateUtil {

	/**
	 * Shared public formatter for "yyyy-MM-dd HH:mm:ss"; none of the methods below use it, since
	 * each one builds its own formatter.
	 */
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Shared public formatter for dates only, "yyyy-MM-dd".
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 判断current字符串时间是否 逻辑大于等于base 字符串时间
	 * 
	 * @param current
	 * @param base
	 * @return
	 */
	public static boolean isNotLess(String current, String base) {

		// Both strings must be plain integers, or parseLong throws NumberFormatException; for
		// example "093000" against "093000" gives true because equality counts as not less.
		long curL = Long.parseLong(current);
		long bL = Long.parseLong(base);

		if (curL > bL) {
			return true;
		} else {

			if (curL == bL) {
				return true;
			} else {
				return false;
			}
		}

	}

	public static ArrayList<Map<String, String>> parseTimeRanges(String beginTime, String endTime) {

		ArrayList<Map<String, String>> l = new ArrayList<Map<String, String>>();

		// A local "HH:mm" formatter; parsing and formatting again normalises the input, so "9:05"
		// comes back as "09:05".
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");

		try {
			Long bT = format.parse(beginTime).getTime();
			Long eT = format.parse(endTime).getTime();

			Map<String, String> M = new HashMap<String, String>();

			Date bt = new Date(bT);
			Date et = new Date(eT);

			String fbt = format.format(bt);
			String fet = format.format(et);
			M.put("BEGINTIME", fbt);
			M.put("ENDTIME", fet);

			// The list only ever holds this one map, or nothing if either time fails to parse.
			l.add(M);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return l;
	}

	/**
	 * 根据字符串格式化时间显示
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTimeString(String time) {

		String tmp = time;

		// A five-digit time has a one-digit hour, so "93015" becomes "9:30:15" and "093015"
		// becomes "09:30:15"; any other length is returned unchanged, and a null time throws on
		// length().
		if (tmp.length() == 5) {

			tmp = tmp.substring(0, 1) + ":" + tmp.substring(1, 3) + ":"
					+ tmp.substring(3, 5);
		} else if (tmp.length() == 6) {
			tmp = tmp.substring(0, 2) + ":" + tmp.substring(2, 4) + ":"
					+ tmp.substring(4, 6);
		}

		return tmp;
	}
	
	/**
	 * 判断时间段是否在范围内
	 * @param from
	 * @param to
	 * @param period
	 * @return
	 */
	public static boolean isWithinPeriod(String from, String to, String period) {
		// Period is a bar length in minutes ("1", "5", "15", "30", "60"), and it passes when to
		// minus from is at most that many minutes, in milliseconds; two stamps 5 minutes apart
		// with period "5" give 300000 <= 300000, so true.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		boolean isVaild = false;
		try {
			Date fromDate = format.parse(from);
			Date toDate = format.parse(to);
			long f = fromDate.getTime();
			long t = toDate.getTime();
			// A negative difference, where to is earlier than from, also passes; an unknown period
			// or a parse failure leaves the result false.
			if("1".equals(period)) {
				if(t - f <= 60 * 1000) {
					isVaild = true;
				}
			} else if("5".equals(period)) {
				if(t - f <= 300 * 1000) {
					isVaild = true;
				}
			} else if("15".equals(period)) {
				if(t - f <= 900 * 1000) {
					isVaild = true;
				}
			} else if("30".equals(period)) {
				if(t - f <= 1800 * 1000) {
					isVaild = true;
				}
			} else if("60".equals(period)) {
				if(t - f <= 3600 * 1000) {
					isVaild = true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isVaild;
	}
	
	/**
	 * 判断是否是同一月份
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameMonth(String date1, String date2){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date d1 = null;
		Date d2 = null;
		try{
			d1 = sdf.parse(date1);
			d2 = sdf.parse(date2);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Calendar calendar1 =  Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
	 
		calendar1.setTime(d1);
		calendar2.setTime(d2);
	 
		int subYear = calendar1.get(Calendar.YEAR)
		-calendar2.get(Calendar.YEAR);
		// Only equal years with equal months return true; the adjacent-year branches, like every
		// other path, end in false.
		if(subYear == 0){
			if(calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))
				return true;
		}else if(subYear == 1 && calendar2.get(Calendar.MONTH) == 11){
			if(calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))
				return false;
		}else if(subYear == -1 && calendar1.get(Calendar.MONTH) == 11){
			if(calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH))
				return false;
		}
		return false;
	}
	
	/**
	 * 判断是否是同一周
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameWeek(String date1, String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date d1 = null;
		Date d2 = null;
		try{
			d1 = sdf.parse(date1);
			d2 = sdf.parse(date2);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Calendar calendar1 =  Calendar.getInstance();
		// The first day of the week is set before setTime, so WEEK_OF_YEAR is counted in weeks
		// that start on Monday.
		calendar1.setFirstDayOfWeek(Calendar.MONDAY);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setFirstDayOfWeek(Calendar.MONDAY);
	 
		calendar1.setTime(d1);
		calendar2.setTime(d2);
	 
		int subYear = calendar1.get(Calendar.YEAR)
		-calendar2.get(Calendar.YEAR);
		
		// Dates 7 or more days apart can never share a week, and this also stops equal week
		// numbers from different years from matching.
		if(Math.abs(d1.getTime() - d2.getTime()) >= 7L * 24 * 60 * 60 * 1000)
			return false;
		
		if(subYear == 0){
			if(calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR))
				return true;
		}else if(subYear == 1 && calendar2.get(Calendar.MONTH) == 11){
			if(calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR))
				return true;
		}else if(subYear == -1 && calendar1.get(Calendar.MONTH) == 11){
			if(calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR))
				return true;
		}
		return false;
	}

}

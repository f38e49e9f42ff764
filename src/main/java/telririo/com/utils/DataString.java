/*
 * Formats the current date in the GMT+8 zone as Chinese text; each getter reruns init to refresh
 * the shared static fields, then adds its unit suffix.
 */
package telririo.com.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class DataString {
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static String mWay;

	private static void init() {
		
		final Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); // 获取东八区时间
		mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
		// Calendar.MONTH is zero-based, so January arrives as 0 and becomes "1".
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the chain below replaces the digit
		// with a Chinese weekday character, e.g. 3 (Tuesday) becomes 二.
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";

		}
	
	}

	public static String StringData() {
		init();
		// For 5 March on a Tuesday this yields 3月5日, a tab, then 星期二.
		return mMonth + "月" + mDay + "日" + "\t" + "星期" + mWay;
	}

	public static String getmYear() {
		init();
		return mYear + "年";
	}

	public static String getmMonth() {
		init();
		return mMonth + "月";
	}

	public static String getmDay() {
		init();
		return mDay + "日";
	}

	public static String getmWay() {
		init();
		return "星期" + mWay;
	}

}

/*
 * Converts millisecond timestamps and "yyyy-MM-dd HH:mm:ss" strings into display text, all using
 * Locale.CHINA and the device's default time zone. Several methods measure the gap to
 * System.currentTimeMillis() and pick minute, hour or day wording, either from string resources or
 * from fixed literals. updateTextTime(long, MyListView) writes its result straight into the list
 * header. saveServerTime advances the shared server clock held in MyApplication by the local time
 * elapsed since its previous call.
 */
package com.lorlara.utils;

import android.content.Context;
import android.content.res.Resources;

import com.lorlara.R;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.main.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * Shared by showTime and updateTextTime(long, MyListView). SimpleDateFormat keeps mutable
	 * state, so those callers must not run on different threads at once.
	 */
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public static Date getNowDate() {
		Date currentTime = new Date();
		// Formatting to seconds and parsing back drops the milliseconds. For example, 10:00:00.750
		// comes back as 10:00:00.000. A parse failure would return null.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		String dateString = formatter.format(currentTime);
		ParsePosition pos = new ParsePosition(0);
		return formatter.parse(dateString, pos);
	}

	public static String getDetailDateTime(long timeSec) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		Date date = new Date(timeSec);
		return format.format(date);
	}

	/**
	 * 获取年月日
	 */
	public static String getDateDay(long timeSec) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date date = new Date(timeSec);
		return format.format(date);
	}


	public static String getTimeOfDay(long timeSec) {
		// Uses "hh", a 12-hour clock with no AM/PM marker, so 14:05 and 02:05 both give "02:05".
		// Compare getTimeOfDay24Format.
		SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.CHINA);
		Date date = new Date(timeSec);
		return format.format(date);
	}

	public static String getTimeOfDay24Format(long timeSec) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
		Date date = new Date(timeSec);
		return format.format(date);
	}

	public static String getYearAndMonth(long timeSec) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
		Date date = new Date(timeSec);
		return format.format(date);
	}


	public static String getSpecifyTime(String timePattern, long timeSec) {
		SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.CHINA);
		Date date = new Date(timeSec);
		return format.format(date);
	}
	/**
	 * 日志页面时间
	 */
	public static String formateToLogTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat simpleDF = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.CHINA);
		return simpleDF.format(cal.getTime());
	}
	
	/**
	 * 显示详细的时间格式
	 * @param time
	 * @return
	 */
	public static String formateToDetailTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat simpleDF = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return simpleDF.format(cal.getTime());
	}
	
	/**
	 * 通过传递的服务器时间和当前时间做比较，得出相差天数
	 * 
	 */
	public static String ComparyTime(String string) {
		String days = "";
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);  
		try {
			// Formatting and parsing "now" truncates it to whole seconds, so both dates have the
			// same precision as the input string.
			Date d1 = df.parse(df.format(new Date()));  
	        Date d2 = df.parse(string);  
	        long diff = d1.getTime() - d2.getTime();  
	        // Integer division truncates toward zero. A 36-hour gap gives "1", and a time 12 hours
	        // in the future gives "0".
	        long days1 = diff / (1000 * 60 * 60 * 24);  
	        days=String.valueOf(days1);
		} catch (Exception e) {
			// Any failure, including a malformed or null string, yields an empty string instead of
			// a number.
			days=String.valueOf("");
		}
		return days;

	}

	/**
	 * 显示时间 例如：14:11
	 * 
	 * @param time
	 *            时间
	 * @return 转换后的时间
	 */
	public static String formatTime2Temp(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat simpleDF = new SimpleDateFormat(
				"HH:mm", Locale.CHINA);
		return simpleDF.format(cal.getTime());
	}
	/**
	 * 天和星期几
	 * @param time
	 * @return
	 */
	public static String formatTime2Day(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat simpleDF = new SimpleDateFormat(
				"MM月dd日 (E)", Locale.CHINA);
		return simpleDF.format(cal.getTime());
	}

	/**
	 * 天、星期几和时间
	 * @param time
	 * @return
	 */
	public static String formatTime2EDay(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat simpleDF = new SimpleDateFormat(
				"MM月dd日 (E) HH:mm", Locale.CHINA);
		String logTime = simpleDF.format(cal.getTime());
		// The formatted value is also written to the log before it is returned.
		LogsUtil.d("--------------logTime---------------"+logTime);
		return logTime;
	}

	public static String formatTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		SimpleDateFormat simpleDF = new SimpleDateFormat(
				"MM月dd日", Locale.CHINA);
		return simpleDF.format(cal.getTime());
	}
	
	public static String updateTextTime(Context mContext, String  mUpdateDateTime) throws ParseException {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// Throws ParseException to the caller if the string does not match the full seconds
		// pattern.
		Date date = df.parse(mUpdateDateTime);
		Long l = date.getTime();
		Resources resources = mContext.getResources();
		long diffTimeSecs = (System.currentTimeMillis() - l) / 1000;
		String returnlastime;
		// Under 60 seconds the minute count is forced to 1, so the text never shows zero minutes.
		// For example, 150 s gives 2 minutes.
		if (diffTimeSecs < 3600) { // 小于1小时
			returnlastime = resources != null ? resources.getString(
					R.string.listview_header_update_time_for_min,
					diffTimeSecs < 60 ? 1 : diffTimeSecs / 60) : "";
		} else {
			long diffTimeHours = diffTimeSecs / 3600;
			if (diffTimeHours < 24) { // 小于24小时
				returnlastime = resources.getString(
						R.string.listview_header_update_time_for_hour,
						diffTimeHours);
			} else if (diffTimeHours == 24) {
				returnlastime = resources.getString(
						R.string.listview_header_update_time_for_day, 1);
			} else { // 显示天数
				Long diffTimeDay=diffTimeHours/24;
				returnlastime = resources.getString(
						R.string.listview_header_update_time_for_day, diffTimeDay.intValue());
			}
		}
		return returnlastime;
	}
	
	
	
	/**
	 * 时间差值
	 * @param mUpdateDateTime
	 * @return
	 * @throws ParseException 
	 */
	public static String getLeftTime(Context mContext, String  mUpdateDateTime) throws ParseException {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date date = df.parse(mUpdateDateTime);
		Long l = date.getTime();
		Resources resources = mContext.getResources();
		// Reversed subtraction, so this measures the time remaining until a future moment rather
		// than the time elapsed.
		long diffTimeSecs = (l-System.currentTimeMillis()) / 1000;
		String returnlastime;
		if (diffTimeSecs < 3600) { // 小于1小时
			// The result is plain text with literal unit suffixes and no resource lookup. Under
			// one minute it reports 0 minutes, and 3599 s gives 59 minutes.
			returnlastime = resources != null ? diffTimeSecs < 60 ? 0+"分钟" : diffTimeSecs / 60+"分钟" : null;
		} else {
			long diffTimeHours = diffTimeSecs / 3600;
			if (diffTimeHours < 24) { // 小于24小时
				returnlastime = diffTimeHours+"小时";
			} else if (diffTimeHours == 24) {
				returnlastime = "一天";
			} else { // 显示天数
				Long diffTimeDay=diffTimeHours/24;
				returnlastime =diffTimeDay.intValue()+"天";
			}
		}
		return returnlastime;
	}
	
	
	public static String getTextTime(Context mContext, String mUpdateDateTime)
			throws ParseException {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		Date date = df.parse(mUpdateDateTime);
		Long l = date.getTime();
		Resources resources = mContext.getResources();
		long diffTimeSecs = (System.currentTimeMillis() - l) / 1000;
		String returnlastime;
		if (diffTimeSecs < 3600) { // 小于1小时
			// Under 60 seconds a fixed literal replaces the minute count. From one minute up, the
			// count goes through the comment_list resources.
			returnlastime = resources != null ? diffTimeSecs < 60 ? "刚刚"
					: resources.getString(
							R.string.comment_list_last_time_for_min,
							diffTimeSecs / 60) : null;
		} else {
			long diffTimeHours = diffTimeSecs / 3600;
			if (diffTimeHours < 24) { // 小于24小时
				returnlastime = resources.getString(
						R.string.comment_list_last_time_for_hour,
						diffTimeHours);
			} else if (diffTimeHours == 24) {
				returnlastime = resources.getString(
						R.string.comment_list_last_time_for_day, 1);
			} else { // 显示天数
				Long diffTimeDay = diffTimeHours / 24;
				returnlastime = resources.getString(
						R.string.comment_list_last_time_for_day,
						diffTimeDay.intValue());
			}
		}
		return returnlastime;
	}
	
	/**
	 * 检查是否过期
	 * @param mUpdateDateTime
	 * @return
	 * @throws ParseException
	 */
	public static boolean CheckOverTime(Context mContext, String mUpdateDateTime)
			throws ParseException {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		Date date = df.parse(mUpdateDateTime);
		Long l = date.getTime();
		 boolean flag=false;
		// Second-level truncation means a time less than one second in the past still counts as
		// not yet expired (diff 0).
		long diffTimeSecs = (System.currentTimeMillis() - l) / 1000;
		if (diffTimeSecs>0) {
			flag=true;
		}else {
			flag=false;
		}
		return flag;
	}
	
	/**
	 * java 把毫秒转换成  : 09:23:32
	 * @param between
	 * @return
	 */
	
	public static String setTime(long between){
 
		// Splits the duration into days, hours, minutes and seconds. Each unit subtracts the
		// larger ones already taken.
		long day=between/(24*60*60*1000);
		long hour=(between/(60*60*1000)-day*24);
		long min=((between/(60*1000))-day*24*60-hour*60);
		long s=(between/1000-day*24*60*60-hour*60*60-min*60);
		
		// Days are folded back into hours, so hours can exceed 24. For example, 90061000 ms is 1 d
		// 1 h 1 min 1 s, which gives "25:01:01". Each field is padded to at least two digits.
		String hr=String.valueOf(hour+day*24);
		if (hr.length()<2) {
			hr="0"+hr;
		}
		String mi=String.valueOf(min);
		if (mi.length()<2) {
			mi="0"+mi;
		}
		
		String ss=String.valueOf(s);
		if (ss.length()<2) {
			ss="0"+ss;
		}
		
		return hr+":"+mi+":"+ss;
	}
	/**
	 * 当发表时间距离现在小于1小时时，显示“刚刚”，小于12小时显示几小时前，否则显示日期
	 *
	 * @param times 毫秒数（事件时间）
	 * @return
	 */
	public static String showTime(String times) {
		String returnTime = "";
		if (times == null || "".equals(times)) {
			returnTime = "";
		} else {
			long publishTime = 0;
			try {
				// Expects a millisecond count, the form produced by getCurrentTime. Non-numeric
				// input is returned unchanged.
				publishTime = Long.parseLong(times);
			} catch (NumberFormatException e) {
				return times;
			}
			long diffTimeSecs = (System.currentTimeMillis() - publishTime) / 1000;	//秒数差值
			if (diffTimeSecs < 3600) { // 小于1小时
				returnTime = "刚刚";
			} else {
				long diffTimeHours = diffTimeSecs / 3600;//秒数换算成小时数
				// Unlike the other relative formats, the cutoff here is 12 hours. Anything older
				// is shown as an absolute date through mDateFormat.
				if (diffTimeHours < 12) { // 小于12小时
					returnTime = diffTimeHours + "小时前";
				} else {
					returnTime = // 显示日期
						mDateFormat.format(new Date(publishTime));
				}
			}
		}
		return returnTime;
	}
	/**
	 * 将获取到的user_time转换成毫秒数字符串，解析失败时原样返回
	 * 
	 * @param user_time
	 * @return
	 */
	public static String getCurrentTime(String user_time) {
		String returnTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		if (user_time == null || "".equals(user_time)) {
			returnTime = "";
		} else {
			try {
				Date d = sdf.parse(user_time);
				long l = d.getTime();
				// Success yields epoch milliseconds as a decimal string. A parse failure returns
				// the input unchanged, and null or empty input returns "".
				returnTime = String.valueOf(l);
			} catch (ParseException e) {
				e.printStackTrace();
				returnTime = user_time;
			}
		}

		return returnTime;
	}

	/**
	 * 
	 * @param mContext
	 * @param mUpdateDateTime
	 *            上次刷新的时间
	 * @param mList
	 *            自定义的listview
	 */
	public static void updateTextTime(Context mContext, long mUpdateDateTime,
			MyListView mList) {
		// A zero timestamp means no refresh has happened yet, so a fixed resource string is shown
		// with no time arithmetic.
		if (mUpdateDateTime == 0) {
			mList.setRefreshTime(mContext.getResources().getString(
					R.string.listview_header_last_time));
		} else {
			long diffTimeSecs = (System.currentTimeMillis() - mUpdateDateTime) / 1000;// 秒数差值
			if (diffTimeSecs < 3600) { // 小于1小时
				Resources resources = mContext.getResources();
				if (resources != null) {
					mList.setRefreshTime(resources.getString(
							R.string.listview_header_last_time_for_min,
							diffTimeSecs < 60 ? 1 : diffTimeSecs / 60));
				}
			} else {
				long diffTimeHours = diffTimeSecs / 3600;// 秒数换算成小时数
				if (diffTimeHours < 24) { // 小于24小时
					mList.setRefreshTime(mContext.getResources().getString(
							R.string.listview_header_last_time_for_hour,
							diffTimeHours));
				} else if (diffTimeHours == 24) {
					mList.setRefreshTime(mContext.getResources().getString(
							R.string.listview_header_last_time_for_day, 1));
				} else { // 显示日期
					mList.setRefreshTime(mContext.getResources().getString(
							R.string.listview_header_last_time_for_date,
							mDateFormat.format(new Date(mUpdateDateTime))));
				}
			}
		}
	}

	/**
	 * 设置时间
	 */
	public static void saveServerTime() {
		long currentTimeNew = System.currentTimeMillis(); //当前系统时间 
		// Assumes MyApplication.currentTime already holds the local time at which serverTime was
		// last synced. Each call adds the elapsed local time and then moves that baseline forward.
		long timeSub = currentTimeNew - MyApplication.currentTime; //时间差
		MyApplication.serverTime += timeSub;
		MyApplication.currentTime = currentTimeNew; //当前系统时间
	}

}

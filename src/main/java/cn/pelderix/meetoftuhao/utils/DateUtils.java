package cn.pelderix.meetoftuhao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the server's date times ("yyyy-MM-dd HH:mm:ss").
 */
public class DateUtils {

	/**
	 * The day in dayPattern, followed by a space and the time in timePattern when that is not
	 * null. E.g. "2016-05-04 19:30:00" with "MM月dd日" and "HH:mm" gives "05月04日 19:30". A time
	 * that can't be read gives "".
	 */
	public static String format(String time, String dayPattern, String timePattern) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return "";
		}
		String text = new SimpleDateFormat(dayPattern).format(date);
		if (timePattern != null) {
			text = text + " " + new SimpleDateFormat(timePattern).format(date);
		}
		return text;
	}
}

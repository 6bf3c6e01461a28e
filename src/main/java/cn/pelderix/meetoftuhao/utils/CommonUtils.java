/*
 * Static helpers used across the app: regex checks on account, name, phone and email input, text
 * and number formatting for display, date parsing and comparison, view tweaks, list fling stopping
 * through reflection, and spending limits read from the logged-in user held in MyApplication. Most
 * methods stand alone. formatCount and getMaxAllowedValue reuse formatDouble, and formatChatTime
 * uses padTwoDigits. Two kinds of static state exist: the reflected fling field and method, which
 * both fling helpers overwrite on each call, and lastCheckTime, one timestamp shared by all
 * callers of checkIntervalElapsed.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_AbsListView;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	/**
	 * 检查账号是否合法(6-16位字母、数字、下划线)
	 * 
	 * @param account
	 * @return
	 */
	public static boolean isValidAccount(String account) {
		// matches() needs the whole string to fit, so "abc_123" passes while "abc-123" or a
		// 5-character name fails.
		Pattern p = Pattern.compile("^[a-zA-Z0-9_]{6,16}$");
		Matcher m = p.matcher(account);
		return m.matches();
	}

	/**
	 * 检查字符串是否是纯中文或纯英文
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isChineseOrLetters(String name) {
		// Both alternatives are anchored, so find() behaves like a full match: the string must be
		// all Chinese characters or all ASCII letters, and a mix such as "张San" fails.
		Pattern p = Pattern.compile("(^[\u4e00-\u9fa5]+$)|(^[a-zA-Z]+$)");
		Matcher m = p.matcher(name);
		return m.find();
	}

	/**
	 * 检测手机号码是否合法
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoneNumber(String phoneNumber) {
		// Exactly 11 digits starting with 1; spaces, dashes or a +86 prefix make it fail.
		Pattern p = Pattern.compile("^[1]\\d{10}$");
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * 验证邮箱 允许的邮箱： abc@xxx.com, 123@xxx.com.cn, aa_bb@xxx.com.cn
	 * 不允许的： a@xxx.com, ab@xxx.c, ab@xxx.a.123
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// The local part and the domain each need at least two characters with alphanumeric ends,
		// and the text after the last dot must be letters only.
		Pattern p = Pattern
				.compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 检测手机是否有SD卡
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted() {
		// "mounted" is the string value of Environment.MEDIA_MOUNTED; read-only or removed states
		// return false.
		if (Environment.getExternalStorageState().equals("mounted")) {
			return true;
		}
		return false;
	}

	/**
	 * 以省为单位格式化地市: 北京+北京市-->北京，湖南+长沙-->湖南长沙
	 * 
	 * @param province
	 * @param city
	 * @return
	 */
	public static String formatProvinceCity(String province, String city) {
		// Only a trailing "省" or "市" is cut from the province, so "湖南省" becomes "湖南" and "北京市"
		// becomes "北京".
		if (province.endsWith("省") || province.endsWith("市")) {
			province = province.substring(0, province.length() - 1);
		}
		// The named autonomous regions keep their two-character short name ("广西壮族自治区" to "广西"),
		// and Inner Mongolia keeps three.
		if (province.startsWith("西藏") || province.startsWith("新疆")
				|| province.startsWith("广西") || province.startsWith("宁夏")) {
			province = province.substring(0, 2);
		} else if (province.startsWith("内蒙古")) {
			province = province.substring(0, 3);
		}

		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}

		// 如果省和市相同，则只显示市并取最多4位
		if (province.equals(city)) {
			if (city.length() > 4) {
				city = city.substring(0, 4);
			}
		} else {
			// The city is cut to at most 4 characters before the province is prefixed.
			if (city.length() > 4) {
				city = city.substring(0, 4);
			}
			city = province + city;
		}

		return city;
	}

	/**
	 * Static and overwritten by both fling methods, so whichever ran last holds the reflected
	 * members.
	 */
	static private Field flingRunnableField = null;
	static private Method endFlingMethod = null;

	/**
	 * ListView处于Fling(滚动)状态时item可能无法点击，通过反射结束Fling。
	 * 
	 * @param list
	 */
	public static void endListViewFling(ListView list) {

		try {
			// The field and its endFling method are looked up again on every call; if any lookup
			// fails, endFlingMethod is nulled and nothing is invoked.
			flingRunnableField = AbsListView.class.getDeclaredField("mFlingRunnable");
			flingRunnableField.setAccessible(true);
			endFlingMethod = flingRunnableField.getType()
					.getDeclaredMethod("endFling");
			endFlingMethod.setAccessible(true);
		} catch (Exception e) {
			endFlingMethod = null;
		}

		if (endFlingMethod != null)
			try {
				// Reads the list's current fling runnable and calls endFling on it; any exception
				// from this step, including one caused by a missing runnable, is swallowed.
				endFlingMethod.invoke(flingRunnableField.get(list));
			} catch (Exception e) {
				// ignored
			}
	}
	
	/**
	 * PLA_ListView处于Fling(滚动)状态时item可能无法点击，通过反射结束Fling。
	 * 
	 * @param list
	 */
	public static void endPlaListViewFling(PLA_ListView list) {

		try {
			// Same steps as endListViewFling but against the PLA_AbsListView field, and it shares
			// and overwrites the same two static fields.
			flingRunnableField = PLA_AbsListView.class.getDeclaredField("mFlingRunnable");
			flingRunnableField.setAccessible(true);
			endFlingMethod = flingRunnableField.getType()
					.getDeclaredMethod("endFling");
			endFlingMethod.setAccessible(true);
		} catch (Exception e) {
			endFlingMethod = null;
		}

		if (endFlingMethod != null)
			try {
				endFlingMethod.invoke(flingRunnableField.get(list));
			} catch (Exception e) {
				// ignored
			}
	}

	/**
	 * One timestamp shared by all callers, so checks from different places throttle one another.
	 */
	static long lastCheckTime = 0;

	/**
	 * 判断从上次检测至现在是否总共经过了指定的时间(毫秒)
	 * 
	 * @param intervalMillis
	 * @return
	 */
	public static Boolean checkIntervalElapsed(long intervalMillis) {
		Boolean bool = false;
		long currentTime = System.currentTimeMillis();
		// Math.abs also treats a clock moved backwards by more than the interval as elapsed. With
		// lastCheckTime at 0, the first call returns true for any interval smaller than the
		// current epoch time, and each true result restarts the wait.
		if (Math.abs(currentTime - lastCheckTime) > intervalMillis) {
			lastCheckTime = currentTime;
			bool = true;
		}
		return bool;
	}

	/**
	 * Removes "\t", "\r", "\n" and collapses runs of spaces into one
	 * 
	 * @param sourceStr
	 * @return
	 */
	public static String removeBlankChars(String sourceStr) {
		// Tabs and line breaks are deleted, not replaced by spaces: "a\tb   c" becomes "ab c".
		Pattern blankChars = Pattern.compile("\t|\r|\n");
		Matcher blankCharsMatcher = blankChars.matcher(sourceStr);

		String resultStr = blankCharsMatcher.replaceAll("");
		resultStr = resultStr.replaceAll(" {2,}", " ");
		return resultStr;
	}

	/**
	 * 判断字符串是不是数字
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isDigits(String string) {
		// The * quantifier lets an empty string count as digits, so "" returns true; signs and
		// decimal points return false.
		Pattern pattern = Pattern.compile("[0-9]*"); // 正则表达式
		Matcher isNum = pattern.matcher(string);// matcher是全匹配
		return isNum.matches();
	}

	/**
	 * 验证手机号码是否合法
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobilePhone(String mobiles) {

		Pattern p = Pattern.compile("^[1]\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 将double格式化为字符串，如果是整数(1.0)则直接显示为整数"1"
	 */
	public static String formatDouble(double d) {
		String dstr;
		// Whole values print without a fraction. Other values keep one decimal rounded down: 2.37
		// gives "2.3" and 2.99 gives "2.9".
		if (d % 1.0 == 0) {
			dstr = String.valueOf((long) d);
		} else {
			DecimalFormat df = new DecimalFormat("#0.0");
			df.setRoundingMode(RoundingMode.FLOOR);
			dstr = df.format(d);
		}
		return dstr;
	}

	/**
	 * 格式化计数信息，大于等于万的显示为2.3万
	 * 
	 * @param count
	 * @return
	 */
	public static String formatCount(double count) {
		DecimalFormat countFormat = new DecimalFormat("#");
		// Example: 23456 becomes 2.3456, which formatDouble cuts to "2.3", giving "2.3万"; 50000
		// gives "5万". Below 10000, "#" prints no decimals.
		if (count >= 10000) {
			return formatDouble(count / 10000.0) + "万";
		} else {
			return countFormat.format(count);
		}
	}

	public static String ensureHttpUrl(final String url) {
		String safeUrl = url;
		// Null, empty or non-http(s) input is replaced by a fixed placeholder URL, so callers
		// always get a string that starts with http.
		if (TextUtils.isEmpty(url)
				|| !(url.startsWith("http:") || url.startsWith("https:"))) {
			safeUrl = "http://errurl";
		}

		return safeUrl;
	}

	/**
	 * 设置控件的margin
	 * 
	 * @param v
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	public static void setViewMargins(View v, int l, int t, int r, int b) {
		// Does nothing when the params are null or not margin params; requestLayout is needed
		// because editing the params in place does not trigger a new layout by itself.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l,
					t, r, b);
			v.requestLayout();
		}
	}

	public static String formatChatTime(String timeStr) {
		String result = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date time;
		try {
			time = sdf.parse(timeStr);
			Calendar tCal = Calendar.getInstance();
			long tTime = time.getTime();
			tCal.setTime(time);
			Calendar nCal = Calendar.getInstance();
			// Seconds since local midnight, turned into milliseconds next; this marks where
			// "today" begins relative to now.
			long today = 3600 * nCal.get(Calendar.HOUR_OF_DAY) + 60
					* nCal.get(Calendar.MINUTE) + nCal.get(Calendar.SECOND);// 截止到现在今天过去了多少秒
			today *= 1000;
			long nTime = nCal.getTimeInMillis();

			// Example at 10:00: a message 2 hours old (7.2M ms, below 36M ms) is "今天 08:00", one
			// 20 hours old (72M ms, below 36M + 86.4M ms) is "昨天 14:00", and anything older gets
			// month, day and time.
			if (nTime - tTime < today) {
				result = "今天 " + padTwoDigits(tCal.get(Calendar.HOUR_OF_DAY))
						+ ":" + padTwoDigits(tCal.get(Calendar.MINUTE));
			} else if (nTime - tTime < today + 24 * 3600 * 1000) {
				result = "昨天 " + padTwoDigits(tCal.get(Calendar.HOUR_OF_DAY))
						+ ":" + padTwoDigits(tCal.get(Calendar.MINUTE));
			} else {
				result = (tCal.get(Calendar.MONTH) + 1) + "月"
						+ padTwoDigits(tCal.get(Calendar.DAY_OF_MONTH)) + "日"
						+ " "
						+ padTwoDigits(tCal.get(Calendar.HOUR_OF_DAY))
						+ ":"
						+ padTwoDigits(tCal.get(Calendar.MINUTE));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure, including null input, result is still null, so callers must
			// handle a null return.
			return result;
		}
		return result;
	}

	private static String padTwoDigits(int number) {
		String numberStr = number + "";
		// Pads only single digits, so 7 gives "07" and 12 stays "12"; negative numbers are not
		// expected.
		if (numberStr.length() == 1) {
			numberStr = "0" + numberStr;
		}

		return numberStr;
	}

	/**
	 * 
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * 
	 * @return 半角字符串
	 */
	public static String toHalfWidth(String input) {

		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {

			// 12288 is the full-width (ideographic) space and maps to an ASCII space.
			if (c[i] == 12288) {

				c[i] = (char) 32;

				continue;
			}

			// Full-width forms 65281 to 65374 are shifted by 65248 onto ASCII 33 to 126, so
			// full-width 'Ａ' (65313) becomes 'A' (65).
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);

		}

		return new String(c);

	}

	public static String getTopActivityName(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Activity.ACTIVITY_SERVICE);

		List<RunningTaskInfo> list = am.getRunningTasks(1);
		// Reads the first returned task, so the list must contain at least one entry.
		RunningTaskInfo runningTaskInfo = list.get(0);
		String mainActivityName = runningTaskInfo.topActivity.getClassName();

		return mainActivityName;
	}
	
	/**
	 * 同一天
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameDay(Date date1,Date date2){
		boolean result = false;
		
		// Either date being null gives false. Both calendars use the default time zone, and the
		// comparison is symmetric, so argument order does not matter.
		if(date1 != null && date2 != null){
			  Calendar cal1= Calendar.getInstance();  
              cal1.setTime(date2);
              Calendar cal2= Calendar.getInstance();  
              cal2.setTime(date1);
              if((cal1.get(Calendar.YEAR)==cal2.get(Calendar.YEAR))  
                      && (cal1.get(Calendar.MONTH)==cal2.get(Calendar.MONTH))  
                      && (cal1.get(Calendar.DAY_OF_MONTH)==cal2.get(Calendar.DAY_OF_MONTH))){
            	  result = true;
              }
		}
		
		return result;
	}
	
	/**
	 * 按指定格式将字符串转为日期
	 * 
	 * @param dateString
	 * @param format
	 * @return
	 */
	public static Date parseDate(String dateString, String format) {

		Date date = null;
		// An empty string or format gives null without trying to parse, and a parse failure also
		// leaves null.
		if (TextUtils.isEmpty(dateString) == false
				&& TextUtils.isEmpty(format) == false) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);

			try {
				date = sdf.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	
	/**
	 * 比较两个日期
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int compareDate(Date date1,Date date2){
		  
        Calendar cal1=Calendar.getInstance();  
  
        // Both dates must be non-null. The result is negative, zero or positive as date1 is
        // before, equal to or after date2, compared by instant.
        cal1.setTime(date1);  
  
        Calendar cal2=Calendar.getInstance();  
  
        cal2.setTime(date2);
        
        return cal1.compareTo(cal2);
	}

	/**
     * 判断一个字符串是否是有效JSON串
     * @param json
     * @return
     */
    public static boolean isValidJson(String json) {  
        boolean result = false;  
        try {  
        	// Empty or null input becomes "", which JSONObject rejects, so the method returns
        	// false. Only JSON objects count; an array string such as "[1]" also returns false.
        	if(TextUtils.isEmpty(json)){
        		json = "";
        	}
        	
            new JSONObject(json);  
            result = true;  
        } catch (JSONException e) {  
            result = false;  
        }
        
        return result;  
    }
    
    public static String formatString(Context context, String[] args,int resId){
    	// The array is cast to Object[] so its elements are passed as separate format arguments,
    	// not as one argument.
    	return String.format(context.getResources().getString(resId), (Object [])args);
    }
    
    /**
     * 获取允许的最大送出值
     * @param toGiveInput
     * @return
     */
    public static long getMaxAllowedValue(Double toGiveInput){
    	// Both values are cut to whole numbers: 12.5 counts as 12. If income is at least ten times
    	// the request, the request is returned. Otherwise income/10 is returned, rounded down:
    	// request 5, income 30 gives 3.
    	long toGive = toGiveInput.longValue() * 10;
    	// Needs MyApplication.loginUser and its income to be set; a null user or income throws.
    	long loginIncomeMoney = MyApplication.loginUser.getIncomeMoney().longValue();
    	if(loginIncomeMoney >= toGive){
    		return toGive / 10;
    	}else{
    		long v = (loginIncomeMoney / 10);
    		
    		// v is already a whole number, so the floor, format and parse steps return v
    		// unchanged.
    		return Long.parseLong(CommonUtils.formatDouble(Math.floor(Double.parseDouble(String.valueOf(v)))));
    	}
    }
    
    /**
     * 是否超过第一限制
     * @param v
     * @return
     */
    public static boolean exceedsFirstLimit(double v){
    	// NaN is treated as 0, so it exceeds the limit only when the limit is negative.
    	if(Double.isNaN(v)){
    		v = 0;
    	}
    	
    	double tLimit = 0;
    	// With no first limit set, the limit is 0, so any positive value exceeds it.
    	if(MyApplication.loginUser.getFirstLimit() != null){
    		tLimit = MyApplication.loginUser.getFirstLimit();
    	}
    	
    	int compareResult = Double.compare(v, tLimit);
    	if(compareResult > 0){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    /**
     * 是否超过第二限制
     * @param v
     * @return
     */
    public static boolean exceedsSecondLimit(double v){
    	if(Double.isNaN(v)){
    		v = 0;
    	}
    	
    	double tLimit = 0;
    	// The second limit is the user's income; a null income counts as 0.
    	if(MyApplication.loginUser.getIncomeMoney() != null){
    		tLimit = MyApplication.loginUser.getIncomeMoney();
    	}
    	
    	int compareResult = Double.compare(v, tLimit);
    	if(compareResult > 0){
    		return true;
    	}else{
    		return false;
    	}
    }
}

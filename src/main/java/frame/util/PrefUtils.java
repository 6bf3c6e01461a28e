/*
 * Reads and writes the default SharedPreferences file. Overloads without a Context use the
 * FrameApplication instance, the others the given Context; both reach the same default file. Every
 * write goes through apply, so the value is readable at once and reaches disk asynchronously. Many
 * methods are aliases that forward to the typed putX and getX methods, so a change to a typed
 * method changes its aliases too.
 */
package frame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import frame.base.FrameApplication;

/**
 * 
 * SharedPreferences 读写工具类（应用的默认配置文件）
 * 
 */
public class PrefUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static SharedPreferences prefs() {
		return prefs(FrameApplication.getInstance());
	}

	public static void put(String key, String value) {
		putString(key, value);
	}

	public static void put(String key, long value) {
		putLong(key, value);
	}

	public static void put(String key, int value) {
		putInt(key, value);
	}

	public static void put(String key, boolean value) {
		putBoolean(key, value);
	}

	public static void putString(String key, String value) {
		// apply updates the in-memory values before returning, so a get right after sees the new
		// value even though the disk write is still pending.
		prefs().edit().putString(key, value).apply();
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void saveBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public static void putFlag(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static String getString(String key) {
		// An unset key gives null.
		return getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static long getLong(String key) {
		// An unset key gives 0; a key stored with another type throws ClassCastException, as in
		// every getter here.
		return getLong(key, 0L);
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static long getLongWithDefault(String key, long defValue) {
		return getLong(key, defValue);
	}

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static boolean getBoolean(String key) {
		// An unset key reads as false.
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static boolean getBooleanOrDefault(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	/**
	 * Same as getBoolean(key): a flag that was never written counts as not set.
	 */
	public static boolean isFlagSet(String key) {
		return getBoolean(key, false);
	}

	public static boolean isFlagSet(Context context, String key) {
		// Reads through the given Context, but the default file is the same one the Context-free
		// overloads use.
		return prefs(context).getBoolean(key, false);
	}
}

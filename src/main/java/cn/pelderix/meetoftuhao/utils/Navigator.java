package cn.pelderix.meetoftuhao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;

import java.io.Serializable;

/**
 * Page jumps and the login gate used from screens, fragments and adapters.
 */
public class Navigator {

	/**
	 * 未登录时去登录页, jumpClass is the page to come back to (may be null).
	 */
	public static void toLogin(Context context, Class<?> jumpClass) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("jumpClass", jumpClass);
		start(context, intent);
	}

	/**
	 * The login gate with one flag handed on to the login page, e.g. "goBackOnlyFinish".
	 */
	public static void toLoginWithExtra(Context context, Class<?> jumpClass, String key, boolean value) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("jumpClass", jumpClass);
		intent.putExtra(key, value);
		start(context, intent);
	}

	public static void startActivity(Context context, Class<?> cls) {
		start(context, new Intent(context, cls));
	}

	public static void startActivityWithExtra(Context context, Class<?> cls, String key, String value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		start(context, intent);
	}

	/**
	 * Like BaseActivity.startPageWithTitle: one Serializable extra and the "title" extra.
	 */
	public static void openWithExtra(Context context, Class<?> cls, String key, Serializable value, String title) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		intent.putExtra("title", title);
		start(context, intent);
	}

	/**
	 * Starts cls as the only page of a new task.
	 */
	public static void clearAndStart(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	private static void start(Context context, Intent intent) {
		// Adapters may hold the application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}

/*
 * Turns the city picker's province-and-city choice into a hometown callback, so callers register
 * an OnHometownSelectedListener instead of the picker's own listener.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

/**
 * 家乡选择对话框：省、市两个转轮，沿用城市选择对话框
 */
public class HometownDialog extends CityPickerDialog {

	public interface OnHometownSelectedListener {
		void onHometownSelected(String province, String city);
	}

	public HometownDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Replaces any listener set earlier on the picker, and listener must not be null.
	 */
	public void setOnHometownSelectedListener(final OnHometownSelectedListener listener) {
		setListener(new OnCitySelectedListener() {
			@Override
			public void onSelected(String province, String city) {
				listener.onHometownSelected(province, city);
			}
		});
	}
}

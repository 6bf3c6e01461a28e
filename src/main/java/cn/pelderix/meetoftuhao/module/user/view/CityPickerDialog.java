/*
 * Shows a province wheel and a city wheel and reports the chosen pair to an
 * OnCitySelectedListener. Provinces come from MyApplication.provinces, and city lists from
 * MyApplication.getFilterCities(), a map from province name to a String[] of cities. Clicking a
 * province item stores it in selectedProvince and reloads the city wheel from that map. Confirm
 * passes selectedProvince with the city wheel's current value and closes the dialog.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.WheelArrayAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

/**
 * 城市选择对话框
 * 
 */
public class CityPickerDialog extends Dialog {

	public CityPickerDialog(Context context, int themeResId, String pCity) {
		this(context, themeResId);
		selectedCity = pCity;
	}

	/**
	 * initViews must follow setContentView because it finds the buttons through the dialog, and
	 * the click listeners can be attached only after initViews has found them.
	 */
	public CityPickerDialog(Context context, int themeResId) {
		super(context, themeResId);
		setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(
				R.layout.yh_user_personaldetail_hometowndialog, null);
		setContentView(contentView);
		window = getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		initViews();
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// setListener must have been called before confirm is pressed.
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将选定的省市传给接口调用函数
				listener.onSelected(selectedProvince,
						cityWheel.getCurrentItemValue());
				dismiss();
			}
		});
	}

	private Button cancelButton; // "取消"按钮
	private Button sureButton; // "确定"按钮
	private WheelView provinceWheel; // 省份下拉列表
	private WheelView cityWheel; // 城市下拉列表
	private OnCitySelectedListener listener;
	/**
	 * Sent on confirm as is until a province item has been clicked.
	 */
	private String selectedProvince = "直辖市"; // 选中的省份
	private String selectedCity = "直辖市";// 初始城市列表所属的省份
	private Window window = null;
	public View contentView;

	// 回调函数内部类
	public interface OnCitySelectedListener {
		public void onSelected(String province, String city);
	}

	/**
	 * The map values are cast to String[], so getFilterCities() must hold arrays of that type
	 * under each province name used here.
	 */
	void initViews() {
		cancelButton = (Button) findViewById(R.id.personaldetail_hometowndialog_cancel_btn);
		sureButton = (Button) findViewById(R.id.personaldetail_hometowndialog_sure_btn);
		provinceWheel = (WheelView) contentView.findViewById(R.id.provincewheel);
		cityWheel = (WheelView) contentView.findViewById(R.id.citywheel);
		provinceWheel.setAdapter(new WheelArrayAdapter(MyApplication.provinces));
		provinceWheel.setCurrentItem(MyApplication.provinces.length);
		provinceWheel.setCyclic(true);
		provinceWheel.setInterpolator(new AnticipateOvershootInterpolator());
		provinceWheel
				.setNowitemClickListener(new WheelView.OnWheelItemClickListener() {
					@Override
					public void onItemClick(String nowitem) {
						// The city list is looked up by the clicked label, so the map keys must
						// match the province labels exactly.
						selectedProvince = nowitem;
						cityWheel
								.setAdapter(new WheelArrayAdapter(
										(String[]) MyApplication.getFilterCities()
												.get(nowitem)));
						cityWheel.setCurrentItem(((String[]) MyApplication.getFilterCities()
								.get(nowitem)).length);
					}
				});
		// The first city list is fetched with selectedCity as the key, so the map needs an entry
		// for it.
		cityWheel.setAdapter(new WheelArrayAdapter((String[]) MyApplication.getFilterCities()
				.get(selectedCity)));
		cityWheel.setCurrentItem(((String[]) MyApplication.getFilterCities().get(
				selectedCity)).length);
		cityWheel.setCyclic(true);
		cityWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	public void setListener(OnCitySelectedListener listener) {
		this.listener = listener;
	}

	
}

/*
 * Asks the user to pick a province and city when location could not be found, as the prompt text
 * says, and reports the pair to an OnLocationCitySelectedListener. Provinces come from
 * MyApplication.provinces, and clicking a province reloads the city wheel from getFilterCities(),
 * a map from province name to a String[] of cities. The cancel button is hidden, so confirm is the
 * only on-screen button; it passes selectedProvince and the city wheel's current value, then
 * closes the dialog.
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
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.WheelArrayAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

// 省市联级选择
public class ProvincePickerDialog extends Dialog {

	/**
	 * Unlike the city picker, this does not call setCanceledOnTouchOutside.
	 */
	public ProvincePickerDialog(Context context, int resID) {
		super(context, resID);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(
				R.layout.yh_user_personaldetail_hometowndialog, null);
		setContentView(contentView);

		window = getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// initViews must follow setContentView, because it finds every view through the inflated
		// layout, and the listeners below need the buttons it finds.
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

	public ProvincePickerDialog(Context pContext, int themeResId,
			String pCity) {
		this(pContext, themeResId);
		initialCity = pCity;
	}

	private Button cancelButton; // "取消"按钮
	private Button sureButton; // "确定"按钮
	private WheelView provinceWheel; // 省份下拉列表
	private WheelView cityWheel; // 城市下拉列表
	/**
	 * Sent on confirm as is until a province item has been clicked.
	 */
	private String selectedProvince = "直辖市"; // 选中的省份
	/**
	 * Used as the getFilterCities key for the first city list, so the map needs an entry for it.
	 */
	private String initialCity = "直辖市";// 初始城市列表所属的省份
	private OnLocationCitySelectedListener listener;
	private TextView tipText;
	private Window window = null;
	public View contentView;

	public interface OnLocationCitySelectedListener {
		public void onSelected(String province, String city);
	}


	void initViews() {
		tipText = (TextView) findViewById(R.id.personaldetail_hometowndialog_text);
		cancelButton = (Button) findViewById(R.id.personaldetail_hometowndialog_cancel_btn);
		sureButton = (Button) findViewById(R.id.personaldetail_hometowndialog_sure_btn);
		provinceWheel = (WheelView) contentView.findViewById(R.id.provincewheel);
		cityWheel = (WheelView) contentView.findViewById(R.id.citywheel);
		provinceWheel.setAdapter(new WheelArrayAdapter(MyApplication.provinces));
		provinceWheel.setCurrentItem(MyApplication.provinces.length);
		provinceWheel.setCyclic(true);
		provinceWheel.setInterpolator(new AnticipateOvershootInterpolator());
		// Hiding cancel leaves confirm as the only button, with the prompt below telling the user
		// why.
		cancelButton.setVisibility(View.GONE);
		tipText.setText("无法定位,请选择您的所在地");
		// 为省份变化添加事件响应函数
		provinceWheel
				.setNowitemClickListener(new WheelView.OnWheelItemClickListener() {
					@Override
					public void onItemClick(String nowitem) {
						// The city list is looked up by the clicked label, so the map keys must
						// match the province labels exactly, and each value must be a String[] for
						// the cast.
						selectedProvince = nowitem;
						cityWheel
								.setAdapter(new WheelArrayAdapter(
										(String[]) MyApplication
												.getFilterCities().get(nowitem)));
						cityWheel.setCurrentItem(((String[]) MyApplication
								.getFilterCities().get(nowitem)).length);
					}
				});
		cityWheel.setAdapter(new WheelArrayAdapter((String[]) MyApplication
				.getFilterCities().get(initialCity)));
		cityWheel.setCurrentItem(((String[]) MyApplication
				.getFilterCities().get(initialCity)).length);
		cityWheel.setCyclic(true);
		cityWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	public void setListener(OnLocationCitySelectedListener listener) {
		this.listener = listener;
	}

}

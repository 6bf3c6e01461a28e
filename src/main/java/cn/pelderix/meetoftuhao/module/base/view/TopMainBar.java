/*
 * Looks up the main top-bar views in an existing layout and exposes them as public fields, so
 * callers set texts, images and visibility directly. It reads many of the same ids as
 * TopHomeTabBar, adds centerContainer, registers no click listeners, and its onClick does nothing.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.base.BaseClickHandler;

public class TopMainBar extends BaseClickHandler {
	
	/**
	 * Every lookup in initViews searches within this view. A missing id leaves its field null, and
	 * a view of another type throws ClassCastException.
	 */
	public View rootView;
	
	public LinearLayout leftLayout;
	public LinearLayout rightLayout;
	public LinearLayout centerLayout;

	public LinearLayout centerContainer;
	public RadioGroup tabGroup;
	
	public RadioButton firstTab;
	
	public RadioButton secondTab;
	public ImageView createDateImage;
	
	public ImageView leftImage;
	
	public TextView centerText , globalCenterText ,finishText;
	
	/**
	 * 初始化
	 * @param c 上下文
	 * @param rootView 视图根
	 */
	public TopMainBar(Context c , View rootView) {
		super(c);
		this.rootView = rootView;
		// initViews needs rootView to be assigned first.
		initViews();
	}

	void initViews(){
		
		tabGroup = (RadioGroup) rootView.findViewById(R.id.top_mian_radioGroup);
		
		leftLayout = (LinearLayout)rootView.findViewById(R.id.top_main_left_ll);
		
		firstTab = (RadioButton) rootView.findViewById(R.id.top_mian_btn1);
		secondTab = (RadioButton) rootView.findViewById(R.id.top_mian_btn2);
		
		createDateImage = (ImageView) rootView.findViewById(R.id.top_main_cratedate_img);
		
		rightLayout = (LinearLayout)rootView.findViewById(R.id.top_main_right_ll);
		leftImage = (ImageView) rootView.findViewById(R.id.top_main_left_iv);
		finishText=(TextView) rootView.findViewById(R.id.top_main_finish_tx);
		centerText = (TextView) rootView.findViewById(R.id.top_main_center_tx);
		globalCenterText = (TextView) rootView.findViewById(R.id.top_main_global_center_tx);
		
		centerLayout = (LinearLayout) rootView.findViewById(R.id.top_main_centen_ly);
		// This is a separate view from centerLayout: top_main_center_ll here, against
		// top_main_centen_ly.
		centerContainer = (LinearLayout) rootView.findViewById(R.id.top_main_center_ll);
	
	}

	@Override
	public void onClick(View v) {
	}
}

/*
 * Wraps an existing top-bar view. The constructor looks up the left and right buttons, the right
 * image and the center and right texts, then makes the bar visible. setBarContent shows or hides
 * the left button and center title.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.base.BaseClickHandler;

public class DefaultTopBar extends BaseClickHandler {

	public View rootView;

	public Button leftButton;
	public Button rightButton;
	public ImageView rightImage;
	public TextView centerText,rightText;

	public DefaultTopBar(Context c, View rootView) {
		super(c);
		this.rootView = rootView;
		leftButton = (Button) rootView.findViewById(R.id.top_default_left_btn);
		rightButton = (Button) rootView.findViewById(R.id.top_default_right_btn);
		rightImage = (ImageView) rootView.findViewById(R.id.top_default_right_img);
		centerText = (TextView) rootView.findViewById(R.id.top_default_center_tx);
		rightText  = (TextView) rootView.findViewById(R.id.top_default_rightTx);

		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Both views are hidden first, so a null argument leaves its view hidden. For example,
	 * setBarContent(null, "Title") shows just the title. The right-side views are not touched.
	 */
	public void setBarContent(Integer leftBackground, String text) {
		leftButton.setVisibility(View.GONE);
		centerText.setVisibility(View.GONE);

		if (leftBackground != null) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(leftBackground);
		}
		if (text != null) {
			centerText.setVisibility(View.VISIBLE);
			centerText.setText(text);
		}
	}

	@Override
	public void onClick(View v) {

	}

}

package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 顶部分段选择条：一组横排的单选按钮
 */
public class SegmentControl extends RadioGroup {

	public SegmentControl(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}

/*
 * Groups the view references of one header layout (five LinearLayout rows, a GridView, two
 * TextViews and a RelativeLayout) into public fields with no behaviour of their own.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DynamicHeaderHolder{
	public LinearLayout firstRow;
	public LinearLayout secondRow;
	public LinearLayout thirdRow;
	public LinearLayout fourthRow;
	public LinearLayout fifthRow;
	public GridView photoGrid;
	public TextView countText;
	public RelativeLayout headerLayout;
	public TextView titleText;
}

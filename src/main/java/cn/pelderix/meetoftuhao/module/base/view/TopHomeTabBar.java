/*
 * Holds the views of the home top bar found in an existing layout and handles its two radio tabs,
 * which open the home and date list activities. selectedId records the tab last opened, so a
 * second tap on it goes to the reselect listener instead of restarting the page. onClick also
 * starts date creation when it receives the create-date image's id.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;

import frame.base.BaseClickHandler;

public class TopHomeTabBar extends BaseClickHandler {

	public interface OnTopTabReselectListener {
		public void onReselected();
	}

	public View rootView;

	public RelativeLayout topRoot;

	public LinearLayout leftLayout;
	public LinearLayout rightLayout;
	public LinearLayout centerLayout;

	public RadioGroup tabGroup;

	public RadioButton firstTab;

	public RadioButton secondTab;
	public ImageView createDateImage;
	public TextView createDateText;

	public ImageView leftImage;

	public TextView centerText;
	public TextView finishText;

	public TextView globalCenterText;
	
	/**
	 * This holds the id of the tab last opened, and -1 means none yet.
	 */
	public int selectedId = -1;
	
	/**
	 * When this is non-null, it is called on a repeat tap of the recorded tab.
	 */
	OnTopTabReselectListener reselectListener;
	
	/**
	 * 初始化
	 * @param c 上下文
	 * @param rootView 视图根
	 */
	public TopHomeTabBar(Context c, View rootView) {
		super(c);
		this.rootView = rootView;
		initViews();
	}

	void initViews() {
		topRoot= (RelativeLayout)rootView.findViewById(R.id.title_top_main_rl);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.top_mian_radioGroup);

		leftLayout = (LinearLayout) rootView.findViewById(R.id.top_main_left_ll);

		firstTab = (RadioButton) rootView.findViewById(R.id.top_mian_btn1);
		secondTab = (RadioButton) rootView.findViewById(R.id.top_mian_btn2);

		createDateImage = (ImageView) rootView.findViewById(R.id.top_main_cratedate_img);
		createDateText = (TextView) rootView.findViewById(R.id.top_main_cratedate_tx);

		rightLayout = (LinearLayout) rootView.findViewById(R.id.top_main_right_ll);
		leftImage = (ImageView) rootView.findViewById(R.id.top_main_left_iv);
		finishText = (TextView) rootView.findViewById(R.id.top_main_finish_tx);
		centerText = (TextView) rootView.findViewById(R.id.top_main_center_tx);

		centerLayout = (LinearLayout) rootView.findViewById(R.id.top_main_centen_ly);
		globalCenterText = (TextView) rootView.findViewById(R.id.top_main_global_center_tx);

		// In initViews, only the two tabs get this class as their click listener.
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
	    // There is no return after starting the page, so the check below still runs. The image id
	    // matches neither tab, so nothing more happens unless selectedId equals it, and this class
	    // never sets it to that id.
	    if(v.getId()==R.id.top_main_cratedate_img){
			startPage(CreateDateActivity.class);
		}
	    
		// For example, after firstTab opened HomeActivity, tapping firstTab again reaches the
		// listener and starts nothing.
		if (selectedId == v.getId()) {
			if (reselectListener != null)
				reselectListener.onReselected();
			return;
		}
		
		if (v.getId() == R.id.top_mian_btn1) {
			// The id is set before the page starts, so the next tap on the same tab counts as a
			// reselect.
			selectedId = v.getId();
			startPageBringToFront(HomeActivity.class);
		} else if (v.getId() == R.id.top_mian_btn2) {
			selectedId = v.getId();
			startPageBringToFront(DateListActivity.class);
		}
	}
}

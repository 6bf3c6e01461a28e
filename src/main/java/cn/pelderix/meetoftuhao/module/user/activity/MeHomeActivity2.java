package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.HomeInfo;
import cn.pelderix.meetoftuhao.module.user.adapter.HomePagerAdapter;
import cn.pelderix.meetoftuhao.module.user.listener.Watcher;

import java.util.ArrayList;

public class MeHomeActivity2 extends BaseActivity implements ViewPager.OnPageChangeListener {

	private LinearLayout backLayout;
	private LinearLayout pictureWallLayout;
	public RelativeLayout pictureWall;
	private ViewPager viewPager;
	public HomePagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	private ArrayList<ImageView> tabImages = new ArrayList<>();
	private ArrayList<Watcher> watchers = new ArrayList<>();

	public HomeInfo userState = new HomeInfo();
	public Handler handler;
    private WindowManager windowManager;
	/**
	 * Rounds to the nearest pixel. For example, 94 dp at density 1.5 gives 141 + 0.5 = 141.5,
	 * which becomes 141.
	 */
	public int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_mehome);

        windowManager =this.getWindowManager();

    }

	/**
	 * This uses windowManager, which is set in onCreate, so it must run after onCreate.
	 */
	public void checkDateChange() {
        //适配，宽高比例
		pictureWallLayout = (LinearLayout) findViewById(R.id.personal_mehome_picturewall_ll);
		pictureWall = (RelativeLayout) findViewById(R.id.user_mehome_picturewallpt_rl);

		viewPager = (ViewPager) findViewById(R.id.pager);

		fragments = new ArrayList<Fragment>();

		initPager();

        int headHeight =dp2px(this,129);
        int margin     =dp2px(this,60);
        int viewPagerPadding =dp2px(this,12);


        // This uses integer division. With a width of 1080 and density 3: (1080 - 180) / 4 * 2 =
        // 450, plus 3 * 36 = 108, plus 387 gives 945 px.
        int Height = (windowManager.getDefaultDisplay().getWidth()-margin)/4 * 2   + 3* viewPagerPadding  + headHeight;
        RelativeLayout rl_personal_viewPager_hight  = (RelativeLayout)findViewById(R.id.rl_personal_viewPager_hight);
        rl_personal_viewPager_hight.getLayoutParams().height = Height;


		//适配
		int photoRight =dp2px(this,94);
		// Three photos share the width. 1080 - 282 = 798, and 798 / 3 = 266 px, which both picture
		// wall views get as their height.
		int width = (windowManager.getDefaultDisplay().getWidth() - photoRight)/3;
		pictureWallLayout.getLayoutParams().height = width;
		pictureWall.getLayoutParams().height = width;

        backLayout = (LinearLayout) findViewById(R.id.user_mehome_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        });
	}

	private void initPager() {

		pagerAdapter = new HomePagerAdapter(this, userState);
		viewPager.setAdapter(pagerAdapter);
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// position must be a valid index into tabImages, or get throws. The selected tab is
		// pressed and all others are set to normal.
		tabImages.get(position).setBackgroundResource(R.drawable.btn_profile_garment_icon_tab_pressed);
		for (int j = 0; j < tabImages.size(); j++) {
			if (j != position) {
				tabImages.get(j).setBackgroundResource(R.drawable.btn_profile_garment_icon_tab_normal);
			}
		}

	}

}

/*
 * Shows another user's home screen: onCreate inflates the layout and keeps the WindowManager, and
 * initPagerAndPictureWall, which must run after onCreate because it reads both, binds the pager
 * and sizes the header and picture wall from the screen width. onPageSelected then marks the
 * matching entry in tabImages as pressed and resets the rest.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.ProfilePagerAdapter;
import cn.pelderix.meetoftuhao.module.user.listener.Watcher;

import java.util.ArrayList;

public class OtherHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private LinearLayout backLayout;
    private LinearLayout pictureWallLayout;
    public RelativeLayout pictureWall;
    private ViewPager viewPager;
    public ProfilePagerAdapter pagerAdapter;
    public TextView pictureCountText;
    private ArrayList<ImageView> tabImages = new ArrayList<ImageView>();
    private ArrayList<Watcher> watchers = new ArrayList<Watcher>();
    private WindowManager windowManager;

    public Handler handler;

    /**
     * Scales dp by the display density and adds 0.5 before truncating, so the result rounds to the
     * nearest pixel; at density 3.0, 129 dp gives 387.5 and then 387.
     */
    public int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_othershome);
        // Kept for initPagerAndPictureWall, which reads the display width from it to size the
        // layouts.
        windowManager =this.getWindowManager();

    }

    /**
     * Depends on setContentView and windowManager from onCreate, so calling it earlier fails on
     * the findViewById results or the null windowManager.
     */
    public void initPagerAndPictureWall() {
        pictureWallLayout = (LinearLayout) findViewById(R.id.personal_otherhome_picturewall_ll);
        pictureWall = (RelativeLayout) findViewById(R.id.user_otherhome_picturewallpt_rl);
        pictureCountText = (TextView) findViewById(R.id.user_otherhome_picturewallpt_tx);

        viewPager = (ViewPager) findViewById(R.id.pager);
        initPager();
        //适配
        int headHeight =dp2px(this,129);
        int margin     =dp2px(this,60);
        int viewPagerPadding =dp2px(this,12);

        // The screen width minus the margin is divided by 4 in integer arithmetic before doubling,
        // so the remainder is dropped; on a 1080 px screen at density 3.0 this gives
        // (1080-180)/4*2 = 450, plus 3*36 = 108 padding, plus 387 header, for 945 px.
        int Height = (windowManager.getDefaultDisplay().getWidth()-margin)/4 * 2   + 3* viewPagerPadding  + headHeight;
        RelativeLayout rl_personal_viewPager_hight  = (RelativeLayout)findViewById(R.id.rl_personal_viewPager_hight);
        rl_personal_viewPager_hight.getLayoutParams().height = Height;

        //适配
        int photoRight =dp2px(this,94);
        // Each picture-wall cell is a third of the width left after a 94 dp reserve; at density
        // 3.0 on 1080 px that is (1080-282)/3 = 266 px, used as both layouts' height.
        int width = (windowManager.getDefaultDisplay().getWidth() - photoRight) / 3;
        // 所有图片layout大小
        pictureWallLayout.getLayoutParams().height = width;
        pictureWall.getLayoutParams().height = width;
        
        backLayout = (LinearLayout) findViewById(R.id.user_othershome_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPager() {
        pagerAdapter = new ProfilePagerAdapter(this, null);
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The position must be a valid index into tabImages, or get throws; the selected entry gets
     * the pressed background and every other entry the normal one.
     */
    @Override
    public void onPageSelected(int position) {

        tabImages.get(position).setBackgroundResource(R.drawable.btn_profile_garment_icon_tab_pressed);
        for (int j = 0; j < tabImages.size(); j++) {
            if (j != position) {
                tabImages.get(j).setBackgroundResource(R.drawable.btn_profile_garment_icon_tab_normal);
            }
        }

    }


}

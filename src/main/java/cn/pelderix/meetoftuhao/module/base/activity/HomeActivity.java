/*
 * Main screen with two pages in a ViewPager: a discovery page and a topics page. The top segment
 * bar switches between them, and a page change listener keeps the bar in step. onCreate builds the
 * bars, the fragments and the pager, then sends a version check whose answer arrives in onResponse
 * under key 112 and may open the update dialog. onResume re-selects the home tab and calls
 * onRedPointChanged, which posts message 7 to whichever handler is current. The fragment callback
 * selectTab logs events for negative indices, moves to the topics page for 0, and dismisses the
 * start-up progress for 1.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.ProfileInfo;
import cn.pelderix.meetoftuhao.module.base.home.HomeFirstFragment;
import cn.pelderix.meetoftuhao.module.base.home.TopicsFragment;
import cn.pelderix.meetoftuhao.module.base.view.MainBottomBar;
import cn.pelderix.meetoftuhao.module.base.view.TopSegmentBar;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppDialog;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseWithRedActivity implements HomeFirstFragment.OnHomeTabSelectedListener {
	private ViewPager viewPager ;
	private FragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private UpdateAppDialog versionDialog;
	private ProfileInfo versionInfo;
	private TopSegmentBar topBar;
	private HomeFirstFragment homeFragment;
	/**
	 * Both fragments are created once and reused by the pager, so they keep their state across
	 * page switches.
	 */
	private TopicsFragment forumFragment;

    /**
     * The default handler ignores every message. onRedPointChanged posts 7 to it, so a handler
     * passed to setHandler decides what 7 does.
     */
    private Handler handler =new Handler(){
    	public void handleMessage(Message msg) {
    	    switch (msg.what) {
    	    default:
    		break;
    	    }
    	}
        };



    /**
     * Syncs the top bar when the page changes, whether by swipe or by a segment tap. The search
     * button is shown only on page 0. Positions other than 0 and 1 change nothing.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    topBar.firstSegment.setChecked(true);
                    topBar.leftLayout.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    topBar.secondSegment.setChecked(true);
                    topBar.leftLayout.setVisibility(View.GONE);
                    break;


            }
        }

        @Override public void onPageScrollStateChanged(int state) {
        }
    };


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_home_yk);
        // In this class, only selectTab(1) dismisses this progress.
        showCustomProgress(null);
		// Order matters. initTopBar finds viewPager and creates bottomBar before initPager sets
		// the adapter on the pager, and onResume later uses bottomBar.
		initTopBar();
		initFragments();
		initPager();
		// The number 112 is the key that onResponse switches on to handle this answer.
		ApiRequests.checkVersion("android").send(getSelf(), 112, "updateVersions");
	}

	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getSelf(), "faxian_01");
        bottomBar.selectTab(bottomBar.homeTab);
        onRedPointChanged();
	}
    /**
     * The left layout opens search and clears the activities above it. The two segments only move
     * the pager, and the page change listener then updates the bar.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_segment_left_ll:
                    startPageClearTop(SearchActivity.class);
                    break;
                case R.id.top_center_segment_first_rb:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.top_center_segment_second_rb:
                    MobclickAgent.onEvent(getSelf(), "faxian_huati_01");
                    viewPager.setCurrentItem(1);
                    break;

            }
        }
    };
	private void initTopBar() {
		topBar = new TopSegmentBar(this, findViewById(R.id.yh_top));
		topBar.firstSegment.setText("发现");
		topBar.secondSegment.setText("话题");
		// Only the plain segment group is shown. The variant with a red mark stays hidden.
		topBar.segmentWithRed.setVisibility(View.GONE);
		topBar.segmentGroup.setVisibility(View.VISIBLE);
		topBar.centerLayout.setVisibility(View.VISIBLE);
		topBar.leftIcon.setImageResource(R.drawable.x_yh_btn_map_icon_search);
        topBar.leftIcon.setVisibility(View.VISIBLE);
        topBar.leftLayout.setVisibility(View.VISIBLE);
        topBar.leftLayout.setOnClickListener(tabClickListener);
		topBar.firstSegment.setOnClickListener(tabClickListener);
        topBar.secondSegment.setOnClickListener(tabClickListener);

        viewPager = (ViewPager) findViewById(R.id.newhome_viewpager);

        // bottomBar must be assigned here, before onResume selects its home tab.
        bottomBar = new MainBottomBar(getSelf(), findViewById(R.id.yh_bottom));

	}
	private void initFragments() {
        fragments = new ArrayList<>();
        homeFragment = HomeFirstFragment.newInstance(0);
        forumFragment = TopicsFragment.newInstance(1);
        fragments.add(homeFragment);
        fragments.add(forumFragment);
    }

    private void initPager() {
        // Returns the prebuilt fragments by position. Page 0 is the home fragment and page 1 the
        // topics fragment, matching the segment order.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override public int getCount() {
                return fragments.size();
            }
            @Override public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The listener is set before the first page is selected, so the bar state matches page 0
        // from the start.
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
    }

    @Override public void onResponse(HttpResponse ret, int key) {
        // super handles the response first. This class then reacts only to key 112, and every
        // other key is ignored.
        super.onResponse(ret, key);
        JSONObject json = ret.getJson();
		switch (key) {
		case 112:// 版本更新
			// ret 0 marks success. The version is parsed as a long and compared with the
			// installed version code. For example, 25 against 24 stores "有最新版本" and shows the
			// dialog. A non-numeric value throws NumberFormatException.
			if (json.optInt("ret") == 0) {
				versionInfo = JsonParser.parseAppUpdate(ret.getJson());
				if (Long.valueOf(versionInfo.getVersionCode()) > MyApplication
						.getInstance2().getVersionCode()) {
					PrefUtils.put("versionInfo", "有最新版本");
					showVersionDialog();
				} else {
					PrefUtils.put("versionInfo", "已是最新版本");
				}
			}
			break;

		default:
			break;
		}

    }

    /**
     * Builds the update dialog from versionInfo, which onResponse assigns before calling this
     * method.
     */
    void showVersionDialog() {
		versionDialog = new UpdateAppDialog(getSelf(),
				R.style.Dialog);
		// The version answer's description supplies the dialog body text.
		versionDialog.contentText.setText(versionInfo.getContent());
		versionDialog.promptText.setText("见面版本更新");
		versionDialog.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the update is forced, the left button relaunches loading instead of only
				// closing the dialog.
				if (versionInfo.isForceUpdate()) {
					MyApplication.relaunchLoading(getSelf());
					versionDialog.dismiss();
				} else {
					versionDialog.dismiss();
				}

			}
		});
		versionDialog.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the download URL with ACTION_VIEW. Any exception, such as no app able to
				// open it, is ignored, and the dialog still closes.
				try {
					Uri uri = Uri.parse(versionInfo.getDownloadUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
				}
				// The dialog closes even when the update is forced, and even when opening the link
				// failed.
				versionDialog.dismiss();

			}
		});
		versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes every key, back included. So while the update is forced,
				// keys cannot dismiss the dialog.
				return versionInfo.isForceUpdate();
			}
		});
		versionDialog.show();

	}

	@Override public void onRedPointChanged() {
        LogUtil.logError("xxx", "sssssss");
		// The message is delivered to the handler in the field at the time of the call.
		handler.obtainMessage(7).sendToTarget();
	}



	/**
	 * handleBackPress decides what back does here. Returning true marks the key as handled.
	 */
	@Override public boolean onKeyDownDefault(int i, KeyEvent keyEvent) {
        handleBackPress();
		return true;
	};
    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replacing the handler affects only messages posted afterwards. Messages already queued still
     * go to the old handler.
     */
    public void setHandler(Handler handler) {
	this.handler = handler;
    }
	@Override
	public void selectTab(int index) {
		switch (index) {
		case -1:
			MobclickAgent.onEvent(getSelf(), "faxian_xinxiangan_01");
			break;
		case -2:
			MobclickAgent.onEvent(getSelf(), "faxian_tongchengquan_01");
			break;
		case -3:
			MobclickAgent.onEvent(getSelf(), "faxian_huatitupian_01");
			break;
		case 0:
			viewPager.setCurrentItem(1);
			break;
		case 1:
			dismissProgress();
			break;
		default:
			break;
		}

	}

}

/*
 * Shows the dynamic feed of the user whose number is stored under the preference key
 * DynamicMyselfuserid, inside a CommentFragment. A publish button is offered only when that number
 * matches the logged-in user. Without a login, onCreate routes to login and closes. Otherwise it
 * clears the two MyApplication user records, builds the views, commits the fragment and prepares
 * the fade animation. As the list scrolls, the scroll listener counts steps in one direction and,
 * through animatePublishButton, fades the publish button out going down or shows it again going
 * up, sharing publishHidden, animating and animationCancelled.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.dynamic.comment.CommentFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.utils.VideoPreloader;

import frame.util.PrefUtils;

/**
 * 文件名称：包名：cn.pelderix.meetoftuhao.module.dynamic.activity 文件描述：自己主页或者第二个人的动态主页
 */
public class DynamicMyselfActivity extends DynamicBaseActivity {

    /**
     * Feed fragment created in onCreate; onRestart, onStateUpdated and the top-bar click all call
     * into it.
     */
    private CommentFragment contentFragment;

    private LinearLayout backLayout, topLayout;
    private RelativeLayout publishLayout;
    private FragmentTransaction fragmentTransaction;
    /**
     * Number of the user whose page this is, read once in onCreate and compared with the logged-in
     * user's number to decide whether the publish button may appear.
     */
    private long userId;
    /**
     * Time in milliseconds of the last top-bar tap that was acted on; it starts at 0, so the first
     * tap always passes the 500 ms check.
     */
    private long lastClickTime;

    private Animation fadeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a logged-in user nothing below runs: the page routes to login, passing this
        // class, and closes itself.
        if (MyApplication.loginUser == null) {
            Navigator.toLogin(getSelf(), DynamicMyselfActivity.class);
            finish();
        } else {
            MyApplication.currentUserRecord = null;
            MyApplication.secondaryUserRecord = null;

            setContentView(R.layout.yh_dynamic_myself);

            // Must be read before initViews, which compares it with the login user's number to
            // hide the publish button.
            userId = PrefUtils.getLong("DynamicMyself_userid");

            this.initViews();

            // Replacing the content container puts a fresh CommentFragment for this userId in
            // place of whatever the container held.
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            contentFragment = new CommentFragment(Long.valueOf(userId));
            fragmentTransaction.replace(R.id.yh_dynamic_myself_content_rl, contentFragment);
            fragmentTransaction.commit();

            // Must run before any scroll can reach fadeOutPublishButton, which starts the
            // animation built here.
            initFadeAnimation();

            onContentReady();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Redraws the list rows when the page comes back from being stopped; the fragment and its
        // adapter may not exist yet, hence both checks.
        if (contentFragment != null && contentFragment.adapter != null) {
            contentFragment.adapter.notifyDataSetChanged();
        }
    }

    void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.yh_dynamic_myself_back_ly);
        topLayout = (LinearLayout) findViewById(R.id.yh_dynamic_myself_top_ly);
        publishLayout = (RelativeLayout) findViewById(R.id.yh_dynamic_publish_rl);
        backLayout.setOnClickListener(clickListener);
        topLayout.setOnClickListener(clickListener);
        publishLayout.setOnClickListener(clickListener);

        // On another user's page the publish button is removed from layout from the start.
        if (MyApplication.loginUser.getUserNo() != userId) {
            this.publishLayout.setVisibility(View.GONE);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.yh_dynamic_publish_rl:
                    if (MyApplication.loginUser == null) {
                        Navigator.toLoginWithExtra(getSelf(), DynamicMyselfActivity.class, "goBackOnlyFinish", true);
                        return;
                    }
                    startPageWithExtra(PublishDynamicActivity.class, "PublishDynamic",
                            "Dynamic");
                    break;

                case R.id.yh_dynamic_myself_back_ly:
                    finish();
                    break;

                case R.id.yh_dynamic_myself_top_ly:
                    // A tap counts only if more than 500 ms have passed since the last counted
                    // one, and Math.abs lets a tap through if the clock moved backwards. With taps
                    // at 1000 and 1300 ms, the second is dropped and lastClickTime stays 1000, so
                    // a tap at 1600 acts.
                    long curClickTime = System.currentTimeMillis();
                    if (Math.abs(curClickTime - lastClickTime) > 500) {
                        lastClickTime = curClickTime;
                        if (contentFragment != null) {
                            contentFragment.scrollToTopOrRefresh();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStateUpdated() {
        super.onStateUpdated();

        // Only the owner's page rebinds the fragment's views on a state update.
        if (MyApplication.loginUser.getUserNo() == userId){
            contentFragment.bindViews();
		}
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses whichever video view VideoPreloader holds as current, so playback does not go on
        // while the page is paused.
        if (VideoPreloader.currentView != null) {
            VideoPreloader.currentView.pause();
        }

        hideKeyboard(); // 隐藏键盘
    }

    // 隐藏键盘
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard through the window that topLayout belongs to, but only when the
        // input method manager reports itself active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(topLayout.getApplicationWindowToken(), 0);
        }
    }

    // ------- 动画显示 -------
    private int lastFirstVisibleItem = 0;
    /**
     * lastFirstVisibleItem and lastTop keep the first visible row's position and its on-screen y
     * from the previous onScroll; each call measures direction against them.
     */
    private int lastTop = 0;
    /**
     * True while scrolling has hidden the publish button; the button is toggled only when the
     * newest direction differs from this.
     */
    private boolean publishHidden = false;
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Net scroll steps: +1 per step down, -1 per step up, reset to 0 each time it crosses the
        // threshold.
        private int scrollDelta = 0;

        @Override
        public void onScrollStateChanged(AbsListView scrollView, int i) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisiblePos, int visibleItemCount, int totalItemCount) {
            final int INTERVAL = 2; // 连续同向滚动次数的阈值
            // With no rows laid out there is no top row to measure, so nothing is recorded.
            if (view.getChildCount() <= 0) {
                return;
            }
            // 记录顶部位置
            View topView = view.getChildAt(0);
            if (topView == null) {
                return;
            }
            int[] loc = new int[2];
            topView.getLocationOnScreen(loc);
            boolean scrollingDown = false;
            // A change of first visible position decides direction by index; otherwise the top
            // row's screen y decides it, and an unchanged y changes nothing. Example: position
            // stays 4 while y goes 200, 180, 150, 120; each drop adds 1, so scrollDelta reaches 3
            // on the third step.
            if (firstVisiblePos != lastFirstVisibleItem) {
                if (firstVisiblePos > lastFirstVisibleItem) {
                    scrollingDown = true;
                    scrollDelta++;
                } else {
                    scrollingDown = false;
                    scrollDelta--;
                }
                lastFirstVisibleItem = firstVisiblePos;
                lastTop = loc[1];
            } else {
                if (lastTop > loc[1]) {
                    scrollingDown = true;
                    scrollDelta++;
                } else if (lastTop < loc[1]) {
                    scrollingDown = false;
                    scrollDelta--;
                }
                lastTop = loc[1];
            }
            // More than 2 net steps means 3. scrollingDown reflects only the latest step, and
            // publishHidden is recorded even when animatePublishButton returns early.
            if (Math.abs(scrollDelta) > INTERVAL) {
                scrollDelta = 0;
                if (publishHidden != scrollingDown) {
                    animatePublishButton(scrollingDown);
                    publishHidden = scrollingDown;
                }
            }
        }
    };

    private boolean animating = false;
    private boolean animationCancelled = false;

    /**
     * Fades the button out for downward scrolling and shows it at once for upward scrolling, and
     * does nothing on another user's page.
     */
    private void animatePublishButton(boolean down) {
        // Another user's page never shows the publish button.
        if (MyApplication.loginUser.getUserNo() != userId) {
            return;
        }
        if (down) {
            fadeOutPublishButton();
        } else {
            resetPublishButton();
        }
    }

    /**
     * Shows the button at once, without animation, and clears publishHidden so the next downward
     * threshold fades it out again.
     */
    public void refreshState() {
        publishHidden = false;
        this.publishLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the button at once and sets publishHidden, so further downward scrolling does not
     * restart the fade.
     */
    public void hidePublishButton() {
        publishHidden = true;
        this.publishLayout.setVisibility(View.GONE);
    }

    /**
     * A running fade is marked cancelled before it is cleared, so onAnimationEnd, if it still
     * fires, leaves the button visible.
     */
    private void resetPublishButton() {
        if (animating) {
            animationCancelled = true;
            this.publishLayout.clearAnimation();
        }
        this.publishLayout.setVisibility(View.VISIBLE);
    }

    private void fadeOutPublishButton() {
        // The same Animation object is reused for every fade; its listener sets animating and
        // clears animationCancelled at each start.
        this.publishLayout.startAnimation(fadeAnimation);
    }

    private void initFadeAnimation() {
        // Alpha goes from 1 to 0 over 500 ms. Without fill-after the view returns to full opacity
        // when the animation ends, so onAnimationEnd sets GONE unless the fade was cancelled.
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animationCancelled = false;
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                if (!animationCancelled) {
                    publishLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}

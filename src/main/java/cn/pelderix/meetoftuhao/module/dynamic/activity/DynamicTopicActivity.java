/*
 * Shows the feed of one topic inside a DynamicFragment, under a title bar showing the topic text;
 * the topic's id and text come from the preference keys newhome_topicsId and
 * newhome_topic_content. Opening the page needs no login; only the publish button checks for one,
 * and it hands the topic text to the publish page. Scrolling drives the same fade-out and reappear
 * logic for the publish button, shared through publishHidden, animating and animationCancelled,
 * here with no check of whose page it is.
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
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.dynamic.comment.DynamicFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.utils.VideoPreloader;

import frame.util.PrefUtils;

/**
 * 文件名称：包名：cn.pelderix.meetoftuhao.module.dynamic.activity 文件描述：精彩广场 动态页显示
 */
public class DynamicTopicActivity extends DynamicBaseActivity {

    private DynamicFragment topicFragment;

    private LinearLayout backLayout, themeLayout;
    private RelativeLayout publishLayout;
    private TextView themeText;
    private FragmentTransaction fragmentTransaction;
    /**
     * Falls back to -1 when no topic id is stored, and that value still goes to the fragment.
     */
    private long topicId;
    private String topicContent;
    private long lastClickTime;

    private Animation fadeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both MyApplication user records are cleared each time this page is created.
        MyApplication.currentUserRecord = null;
        MyApplication.secondaryUserRecord = null;

        this.setContentView(R.layout.yh_dynamic_topic_mian);

        // Both preferences must be read before initViews, which puts topicContent into the title.
        topicId = PrefUtils.getLongWithDefault("newhome_topicsId", -1L);
        topicContent = PrefUtils.getString("newhome_topic_content");

        this.initViews();

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        topicFragment = new DynamicFragment(Long.valueOf(topicId));
        fragmentTransaction.replace(R.id.dynamic_topics_main_rl, topicFragment);
        fragmentTransaction.commit();

        initFadeAnimation();

        onContentReady();
    }

    void initViews(){
        themeText = (TextView) findViewById(R.id.dynamic_topics_theme_tx);
        // A TextView scrolls marquee text only while selected, so selecting it lets a long topic
        // title run when the layout uses marquee ellipsizing.
        themeText.setSelected(true);
        themeText.setText(topicContent);
        backLayout = (LinearLayout) findViewById(R.id.dynamic_topics_return_ly);
        themeLayout = (LinearLayout) findViewById(R.id.dynamic_topics_theme_ly);
        publishLayout = (RelativeLayout) findViewById(R.id.yh_dynamic_publish_rl);
        backLayout.setOnClickListener(clickListener);
        themeLayout.setOnClickListener(clickListener);
        publishLayout.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.yh_dynamic_publish_rl:
                    // Without a login user, routes to login with the goBackOnlyFinish extra set
                    // and does not open the publish page.
                    if (MyApplication.loginUser == null) {
                        Navigator.toLoginWithExtra(getSelf(), DynamicTopicActivity.class, "goBackOnlyFinish", true);
                        return;
                    }
                    // Sends DynamicTopic under PublishDynamic together with the topic text under
                    // topic_content.
                    startPageWithExtras(PublishDynamicActivity.class, "PublishDynamic",
                            "DynamicTopic", "topic_content", topicContent);
                    break;

                case R.id.dynamic_topics_return_ly:
                    finish();
                    break;

                case R.id.dynamic_topics_theme_ly:
                    // A tap scrolls the list to the top only if more than 500 ms have passed since
                    // the last tap that did; lastClickTime starts at 0, so the first tap always
                    // acts.
                    long curClickTime = System.currentTimeMillis();
                    if (Math.abs(curClickTime - lastClickTime) > 500) {
                        lastClickTime = curClickTime;
                        if (topicFragment != null) {
                            topicFragment.scrollToTop();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStateUpdated() {
        super.onStateUpdated();

        // Rebinds the fragment's views on every state update, with no user check.
        topicFragment.bindViews();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the video view VideoPreloader holds as current, so playback stops with the page.
        if (VideoPreloader.currentView != null) {
            VideoPreloader.currentView.pause();
        }

        hideKeyboard(); // 隐藏键盘
    }

    // 隐藏键盘
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard through themeLayout's window, but only when the input method
        // manager reports itself active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(themeLayout.getApplicationWindowToken(), 0);
        }
    }

    // ------- 动画显示 -------
    private int lastFirstVisibleItem = 0;
    /**
     * lastFirstVisibleItem and lastTop keep the previous first visible position and that row's
     * screen y, against which each onScroll judges direction.
     */
    private int lastTop = 0;
    private boolean publishHidden = false;
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Net scroll steps, +1 down and -1 up, reset to 0 whenever the threshold is crossed.
        private int scrollDelta = 0;

        @Override
        public void onScrollStateChanged(AbsListView scrollView, int i) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisiblePos, int visibleItemCount, int totalItemCount) {
            final int INTERVAL = 2; // 连续同向滚动次数的阈值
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
            // Direction comes from the first visible index when it changed, else from the top
            // row's y. Example: the first visible position goes 3, 4, 5, 6, and each increase adds
            // 1, so the third reaches 3 and crosses the threshold.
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
            // The threshold is crossed when the net count reaches 3. The button changes only when
            // the latest step's direction differs from publishHidden, which is then updated to
            // match.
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

    private void animatePublishButton(boolean down) {
        if (down) {
            fadeOutPublishButton();
        } else {
            resetPublishButton();
        }
    }

    /**
     * Shows the button at once and clears publishHidden, so the next downward threshold fades it
     * again.
     */
    public void refreshState() {
        publishHidden = false;
        this.publishLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the button at once and sets publishHidden, so downward scrolling will not start
     * another fade.
     */
    public void hidePublishButton() {
        publishHidden = true;
        this.publishLayout.setVisibility(View.GONE);
    }

    /**
     * A fade in progress is flagged cancelled before being cleared, so onAnimationEnd, if it still
     * fires, does not hide the button.
     */
    private void resetPublishButton() {
        if (animating) {
            animationCancelled = true;
            this.publishLayout.clearAnimation();
        }
        this.publishLayout.setVisibility(View.VISIBLE);
    }

    private void fadeOutPublishButton() {
        this.publishLayout.startAnimation(fadeAnimation);
    }

    private void initFadeAnimation() {
        // Fades alpha from 1 to 0 in 500 ms. Since the view returns to full opacity when an
        // animation ends, onAnimationEnd sets GONE itself unless the fade was cancelled.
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

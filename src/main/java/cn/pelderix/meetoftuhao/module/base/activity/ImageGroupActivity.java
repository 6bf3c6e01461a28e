/*
 * Pages through a list of PhotoItem pictures passed in the intent, starting at index "p", with a
 * "n/total" label. Each page shows its big picture at once if FetchTask already has it cached.
 * Otherwise the page shows the small picture and, for the current page only, a progress bar while
 * FetchTask downloads the big one. When FetchTask reports back to the handler with message 888,
 * the big picture is loaded into the page saved in currentImage. Selecting another page rebuilds
 * the pages, so the new page starts its own download. A tap on a picture starts a short timer that
 * closes the activity through message 333.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.PhotoItem;

import frame.image.ImageLoader2;
import frame.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageGroupActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    PicPagerAdapter adapter;
    List<PhotoItem> pics = new ArrayList<PhotoItem>();
    private ViewPager viewPager;
    private TextView pageText;
    private FetchTask loader;
    private int currentPos = 0;
    private ImageView currentImage;
    LinearLayout progressLayout;
    public Timer timer = null;
    int countdown = 3;

    /**
     * currentPos, currentImage and progressLayout are shared with the adapter. They tell this
     * handler which page a finished download belongs to.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 888:
                    // 加载大图成功
                    String path = (String) msg.obj;
                    if (path != null && progressLayout != null) {
                        // arg1 is compared with currentPos, so a download for a page the user has
                        // already left does not touch the current view.
                        if (msg.arg1 == currentPos) {
                            if (currentImage != null) {
                                progressLayout.setVisibility(View.GONE);

                                new ImageLoader2(pics.get(currentPos).getBigUrl(), pics.get(currentPos).getBigUrl() + currentPos).display(currentImage, 720);
                                // The big picture is revealed 200 ms after the load starts,
                                // leaving the small picture in place meanwhile.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentImage.setVisibility(View.VISIBLE);
                                    }
                                }, 200);
                            }
                        }

                    }
                    LogUtil.logError("", "大图下载成功，图片地址：" + path);
                    break;
                case 333:
                    ImageGroupActivity.this.finish();
                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "pics" holds the PhotoItem list and "p" the index to open at, defaulting to 0.
        pics = (List<PhotoItem>) getIntent().getSerializableExtra("pics");
        currentPos = getIntent().getIntExtra("p", 0);

        setContentView(R.layout.image_group);
        pageText = (TextView) findViewById(R.id.page_text);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new PicPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPos);
        viewPager.setOnPageChangeListener(this);
        viewPager.setEnabled(false);
        pageText.setText((currentPos + 1) + "/" + pics.size());
    }

    /**
     * Cancels any running timer first, so repeated taps leave only one countdown scheduling the
     * close.
     */
    public void startCloseTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdown--;
                // Ticks start at once and repeat every 100 ms. From 3 the values run 2, 1, 0, -1,
                // so the close message is sent on the fourth tick, about 300 ms after the tap. The
                // message goes to the handler because finish is called on the main thread.
                if (countdown < 0) {
                    timer.cancel();
                    handler.sendEmptyMessage(333);
                }
            }
        }, 0, 100);
    }

    @Override
    public void onPageScrollStateChanged(int status) {

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pageText.setText((position + 1) + "/" + pics.size());
        currentPos = position;
        // The rebuild is posted 250 ms later, after currentPos already holds the new page. This
        // way instantiateItem starts the download for the right page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 250);
    }

    class PicPagerAdapter extends PagerAdapter {
        private int currentCount = 0;
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(ImageGroupActivity.this).inflate(
                    R.layout.image_group_item, null);
            final ImageView img = (ImageView) v.findViewById(R.id.img_img);
            ImageView imgTemp = (ImageView) v.findViewById(R.id.img_img0);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCloseTimer();
                }
            });

            LinearLayout imgProgress = (LinearLayout) v.findViewById(R.id.img_img_progress);
            imgProgress.setVisibility(View.GONE);

            // A cached big picture is shown directly, with no progress bar or download.
            boolean isCached = FetchTask.isCachedBitmap(pics.get(position).getBigUrl());

            if (isCached) {
                new ImageLoader2(pics.get(position).getBigUrl(), pics.get(position).getBigUrl() + position).display(img, 720);
            } else {
                // Until the big picture is ready, the page shows the small picture in imgTemp,
                // with a default image while it loads.
                img.setVisibility(View.GONE);
                new ImageLoader2(pics.get(position).getSmallUrl(), pics.get(position).getSmallUrl() + position).display(imgTemp, R.drawable.yh_icon_default_pic_middle, 0);
                // Only the current page downloads its big picture. Its views are saved so the 888
                // message can fill them, replacing those of any earlier page.
                if (currentPos == position) {
                    imgProgress.setVisibility(View.VISIBLE);
                    loadPic(pics.get(currentPos).getBigUrl());
                    currentImage = img;
                    progressLayout = imgProgress;

                    LogUtil.logError("ffggg", position + "");
                }
            }

            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((View) obj);
        }

        /**
         * Arms a countdown equal to the item count so the next getItemPosition calls report every
         * page as changed.
         */
        @Override
        public void notifyDataSetChanged() {
            currentCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object obj) {
            // Each call uses up one unit of the countdown. For example, with 5 pictures the next 5
            // pages asked about return POSITION_NONE and are destroyed and rebuilt through
            // instantiateItem. Later calls fall back to the default.
            if (currentCount > 0) {
                currentCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(obj);
        }
    }

    private void loadPic(String pic) {
        // An empty URL starts no download.
        if (TextUtils.isEmpty(pic)) {
            return;
        }
        // Cancelling the previous FetchTask keeps at most one big-picture download running, always
        // for the latest current page.
        if (loader != null) {
            loader.cancel();
        }
        loader = new FetchTask(handler, pic, currentPos);
        loader.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running download, so no 888 message arrives for views that are being torn down.
        if (loader != null) {
            loader.cancel();
        }
    }

}

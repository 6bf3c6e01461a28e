/*
 * Binds UserInfo3 feed entries to recycled DynamicViewHolder rows. Each getView call first resets
 * the row's sections, then shows only the area that the entry's type asks for: reply, video,
 * pictures, share, mall, date or type 6. Type 400 instead shows a topic card through bindTopic.
 * Non-empty content is turned into clickable spans for province placeholders and topic keywords.
 * Most taps post message 411 with the row position to the handler, while others start activities
 * directly. setListView feeds the visible range to a scroll-idle check that stops a VideoPreloader
 * video whose row has left the screen. Playback itself starts when an item is marked selected and
 * the list is rebound.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.DynamicLinkSpan;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.Session;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.model.VipInfo;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicViewHolder;
import cn.pelderix.meetoftuhao.module.mall.activity.MallSearchActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.utils.VideoPreloader;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.PrefUtils;
import frame.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：动态列表适配器<br/>
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class DynamicListAdapter extends BaseListAdapter<UserInfo3> {


    /**
     * Receives message 411 with the row position as obj, and also runs the delayed line-count
     * check on the content text.
     */
    private Handler handler;// 主线程消息处理
    private ScreenInfo screen;// 设备信息
    /**
     * Width in pixels of one thumbnail in the picture strip, computed once in the constructor.
     */
    private int itemSize;// 图标大小
    /**
     * The row currently being bound. bindTopic reads this field rather than a parameter, so
     * getView must assign it before calling bindTopic.
     */
    private DynamicViewHolder holder;

    public RefreshListView listView;

    /**
     * Together with visibleItemCount, this is the last range reported by the list's scroll
     * callback. The idle check reads it.
     */
    private int firstVisibleItem;
    private int visibleItemCount;

    /**
     * 当前的话题名字
     */
    private String topicContent;


    /**
     * Without this call, nothing updates the range or stops videos on scroll, so the host must
     * call it after creating the adapter.
     */
    public void setListView(RefreshListView list) {
        this.listView = list;
        listView.setOnMyScroll(new RefreshListView.OnScrollCallback() {
            @Override
            public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                DynamicListAdapter.this.firstVisibleItem = firstVisibleItem;
                DynamicListAdapter.this.visibleItemCount = visibleItemCount;
            }
        });

        listView.setOnMyScrollStateChanged(new RefreshListView.OnScrollStateCallback() {
            @Override
            public void onScrollStateChanged2(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (VideoPreloader.currentView != null && VideoPreloader.currentView.isPlaying()) {
                        // The tag is the adapter position plus one, set when playback started. For
                        // example, with firstVisibleItem 5 and visibleItemCount 4 the visible
                        // range is 5 to 8, so a tag of 3 stops the video.
                        int videoPosition = (int) VideoPreloader.currentView.getTag();
                        // 正在播放的视频已滑出可见区域时停止播放
                        if (videoPosition < firstVisibleItem || videoPosition > firstVisibleItem + visibleItemCount - 1) {
                            VideoPreloader.currentView.stop();
                            // Rebinding sends the row back through getView's reset, which stops
                            // and hides the video view and shows the play overlay again.
                            DynamicListAdapter.this.notifyDataSetChanged();
                        }

                    }
                }
            }
        });
    }

    // ----------------------------------------------------------------构造方法


    public DynamicListAdapter(Context context, Handler handler, ListCache<UserInfo3> dataSet, String key) {
        super(context, dataSet, key);
        this.handler = handler;
        screen = MyApplication.deviceInfo;
        // For example, with a 1080 px screen where dpToPx(78) is 234 and dpToPx(2) is 6: (1080 -
        // 234) / 4 = 211 after integer division, plus 6, gives 217.
        itemSize = (screen.screenWidth - screen.dpToPx(78)) / 4 + screen.dpToPx(2);// 每行四张图片时单张图片的宽度

        // Only the topic screen reads the stored topic. getView then leaves spans for that keyword
        // without navigation.
        if (context instanceof DynamicTopicActivity) {
            topicContent = PrefUtils.getString("newhome_topic_content");
        }


    }

    /**
     * @param position    在页面适配的位置
     * @param convertView 已回收可复用的布局
     * @param parent      父布局
     * @return 条目布局
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Cleared on every call because the field is shared with bindTopic and the delayed
        // runnables.
        holder = null;
        if (convertView == null) {
            holder = new DynamicViewHolder(context);
            convertView = holder.rootView;
            convertView.setTag(holder);
            // Makes the media area square at screen width. It runs only for newly created rows,
            // and recycled rows keep the height.
            holder.mediaLayout.getLayoutParams().height = screen.screenWidth;
        } else {
            holder = (DynamicViewHolder) convertView.getTag();
        }

        UserInfo3 userInfo = getItemAt(position);

        // Handler, position and data are set before either the topic path or the dynamic path
        // runs.
        holder.setHandler(handler);
        //设置主要属性
        holder.setPosition(position);
        holder.setData(userInfo);

        // For type 400 the rest of the binding below is skipped entirely.
        boolean bindTopic = bindTopic(userInfo);
        if (!bindTopic) {
            holder.bindTags(userInfo.getTags(), userInfo.getCommentCount(), userInfo.getUser().getId());
            holder.updateViews();
            holder.bindVip(userInfo.isZan());
            holder.bindUser(userInfo.getUser());
            holder.followCountText.setText(userInfo.getZanCount() + "");

            if (userInfo.getCommentCount() > 0) {
                holder.commentCountText.setText(userInfo.getCommentCount() + "条评论");
                holder.commentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.commentLayout.setVisibility(View.GONE);
            }

            holder.commentNumText.setText(userInfo.getCommentCount() + "");
            holder.introText.setText(userInfo.getTime());
            holder.nameText.setText(userInfo.getUser().getName());

            // 先恢复默认状态, 隐藏各类型的内容区域
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.replyLayout.setVisibility(View.GONE);
            holder.mediaLayout.setVisibility(View.GONE);// 动态里面的图片部分
            holder.picListView.setVisibility(View.GONE);// 动态的图片
            holder.shareLayout.setVisibility(View.GONE);// 分享页面
            holder.dateStatusView.setVisibility(View.GONE);// 约会状态样式
            holder.videoPlayLayout.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.GONE);

            // A recycled row may still hold a video from its previous item, so the view is hidden,
            // its progress text reset and playback stopped.
            if (holder.videoView != null)
                holder.videoView.setVisibility(View.GONE);
            holder.progressText.setText("0%");//避免显示上次的进度
            if (holder.videoView != null)
                holder.videoView.stop();

            if (userInfo.getContent() == null || userInfo.getContent().equals("")) {
                holder.contentText.setVisibility(View.GONE);

            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                // Spans are built when a province is present or a topic list exists. Otherwise the
                // plain text is shown.
                if ((userInfo.getProvince() != null && !userInfo.getProvince().equals("")) || userInfo.getTopics() != null) {

                    String content = userInfo.getContent();

                    // Match offsets are taken from the text before the placeholder is replaced
                    // and shifted by earlier replacements. Each span covers the province's length.
                    List<Integer> provinceList = new ArrayList<Integer>();
                    // Start offsets are collected from the original text so the replaced text can
                    // be mapped back.
                    Pattern p = Pattern.compile("@REPLACE_CONTENT@");
                    Matcher m = p.matcher(content);
                    while (m.find()) {
                        provinceList.add(m.start());
                    }

                    // With an empty province, the placeholders stay in the text and get no span.
                    if (userInfo.getProvince() != null && userInfo.getProvince().length() > 0) {//判断是否包含地区信息
                        content = userInfo.getContent().replace("@REPLACE_CONTENT@", userInfo.getProvince());
                    }
                    SpannableString string = new SpannableString(content);
                    // Create and set spans
                    if (provinceList.size() > 0 && userInfo.getProvince() != null && userInfo.getProvince().length() > 0) {//有地址位置
                        for (int i = 0; i < provinceList.size(); i++) {
                            // The placeholder is 17 characters. With province "北京" (length 2) and
                            // placeholders at 0 and 30, the second span starts at 30 + 1 × (2 −
                            // 17) = 15 and covers 15 to 17.
                            int provinceStart = provinceList.get(i) + i * (userInfo.getProvince().length() - "@REPLACE_CONTENT@".length());
                            string.setSpan(new DynamicLinkSpan(context, userInfo, "#6a8694", null), provinceStart, provinceStart + userInfo.getProvince().length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }


                    if (userInfo.getTopics() != null) {
                        List<Session> topicsList = userInfo.getTopics();
                        for (Session topicsSession : topicsList) {

                            List<Integer> topicsInt = new ArrayList<Integer>();
                            String contentString = topicsSession.getKeyword();
                            int topicIndex = 0;
                            // Collects every non-overlapping occurrence, each search starting
                            // after the previous match. For keyword "#a#" in "#a# x #a#", matches
                            // are 0 and 6, then indexOf returns −1 and the loop ends. An empty
                            // keyword is excluded because indexOf would keep returning the same
                            // index.
                            while (contentString.length() > 0 && content.contains(contentString)) {
                                int index = content.indexOf(contentString, topicIndex);
                                if (index < 0) {
                                    break;
                                }
                                topicsInt.add(index);
                                topicIndex = index + contentString.length();
                            }

                            if (topicsInt.size() > 0) {//话题
                                for (int i = 0; i < topicsInt.size(); i++) {
                                    // topicContent is null outside the topic screen, so there
                                    // every keyword span gets its Session.
                                    if (contentString.equals(topicContent)) {// 当前话题页的话题不带跳转
                                        string.setSpan(new DynamicLinkSpan(context, userInfo, "#53bea2", null), topicsInt.get(i),
                                                topicsInt.get(i) + contentString.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        string.setSpan(new DynamicLinkSpan(context, userInfo, "#53bea2", topicsSession), topicsInt.get(i),
                                                topicsInt.get(i) + contentString.length(),
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    }
                                }
                            }
                        }
                    }
                    holder.contentText.setText(string);//将内容给信内容区域
                } else {
                    holder.contentText.setText(userInfo.getContent());
                }

                final DynamicViewHolder itemHolder = holder;
                // The line count is only known after layout, so it is read 200 ms later.
                // itemHolder is captured because the holder field may point at another row by
                // then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // More than six lines reveals moreView. Six or fewer hides it, which also
                        // undoes a previous binding of this recycled row.
                        if (itemHolder.contentText.getLineCount() > 6) {
                            itemHolder.moreView.setVisibility(View.VISIBLE);
                        } else {
                            itemHolder.moreView.setVisibility(View.GONE);
                        }
                    }
                }, 200);
            }
            holder.avatarImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo.getUser().getHeadUrl())));
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApplication.loginUser != null) {
                        Intent intent = new Intent();
                        // Both ids are compared as decimal strings. A match opens the user's own
                        // home, anything else the other user's home.
                        if (("" + DynamicListAdapter.this.getItemAt(position).getUser().getId()).
                                equals(MyApplication.loginUser.getId().longValue() + "")) {

                            intent.setClass(context, MeHomeActivity.class);
                            context.startActivity(intent);

                        } else {

                            // The other user's id is handed over through preferences, not through
                            // the intent.
                            PrefUtils.putLong("othersHome_userId", DynamicListAdapter.this.getItemAt(position).getUser().getId().longValue());
                            intent.setClass(context, OthersHomeActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            });
            // Drops listeners left from the row's previous item, since only some types set them
            // again. The "-1" tag marks that nothing is playing.
            holder.mainImage.setOnClickListener(null);// 图片监听
            holder.videoPlayLayout.setOnClickListener(null);//视频
            holder.progressText.setTag("-1");// 标志没有播放
            switch (userInfo.getType()) {
                // Type -2 swaps the normal content area for the reply layout, showing the cover
                // image and the content text.
                case -2:// 回复
                    holder.contentLayout.setVisibility(View.GONE);
                    holder.replyLayout.setVisibility(View.VISIBLE);
                    holder.replyImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo.getCover())));
                    if (userInfo.getContent() != null)
                        holder.replyText.setText(userInfo.getContent());

                    break;
                case 0:// 视频

                    holder.mediaLayout.setVisibility(View.VISIBLE);
                    holder.videoPlayLayout.setVisibility(View.VISIBLE);

                    if (holder.videoView != null)
                        holder.videoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//视频重新播放
                                // Rebinding goes through the reset above, which stops and hides
                                // the video unless this item is still marked selected.
                                DynamicListAdapter.this.notifyDataSetChanged();
                            }
                        });

                    holder.mainImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo.getCover())));

                    //图片本身
                    holder.mainImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MyApplication.loginUser != null) {
                                // Message 411 carries the row position, which the handler uses to
                                // open the detail view.
                                handler.obtainMessage(411, position).sendToTarget();// 进入动态详情
                            }
                        }
                    });
                    holder.videoPlayLayout.setOnClickListener(new View.OnClickListener() {//视频
                        @Override
                        public void onClick(View v) {
                            // API level 14 is the version that the dialog below calls 4.0.
                            if (android.os.Build.VERSION.SDK_INT >= 14) {
                                if (MyApplication.loginUser != null) {
                                    // Only one item can be selected. All flags are cleared, this
                                    // one is set, and the rebind starts playback in the block
                                    // below.
                                    for (int i = 0; i < dataSet.size(); i++) {
                                        UserInfo3 info3 = DynamicListAdapter.this.getItemAt(i);
                                        info3.selected = false;
                                    }
                                    DynamicListAdapter.this.getItemAt(position).selected = true;
                                    DynamicListAdapter.this.notifyDataSetChanged();
                                } else {
                                    // 登录
                                    Navigator.toLoginWithExtra(context, DynamicActivity.class, "goBackOnlyFinish", true);
                                }
                            } else {
                                new AlertDialog.Builder(context).setTitle(null).setMessage("您的安卓系统是"
                                        + android.os.Build.VERSION.RELEASE
                                        + "，4.0版以下不支持部分视频功能的使用。").setPositiveButton("确定", null).show();
                            }
                        }
                    });
                    // The flag is consumed here, so a later rebind, such as from scrolling or a
                    // tap on the video, does not restart playback.
                    if (getItemAt(position).selected && android.os.Build.VERSION.SDK_INT >= 14) {
                        DynamicListAdapter.this.getItemAt(position).selected = false;
                        holder.videoView.setTag(position + 1);//因为播放器不允许为0
                        holder.videoPlayLayout.setVisibility(View.GONE);

                        // The second argument combines the URL, the position and "video", so the
                        // same URL at two positions gets distinct keys.
                        new VideoPreloader(userInfo.getVideoUrl(), userInfo.getVideoUrl() + position + "video")
                                .play(holder.progressText, holder.videoView, holder.loadingView);
                    }
                    break;
                case 1:// 图片
                    // 判断动态 数据是否完整
                    List<DynamicLocation> dynamicList = userInfo.getDynamics();
                    // A picture entry with no pictures leaves the media area hidden.
                    if (dynamicList == null || dynamicList.isEmpty())
                        break;
                    holder.mediaLayout.setVisibility(View.VISIBLE);
                    holder.picListView.setVisibility(View.VISIBLE);

                    int selectPosition = 0;// 当前选择位置

                    if (dynamicList.size() == 1) {//单张图片
                        // With a single picture, the thumbnail strip collapses to zero height with
                        // no margins, and only the main image shows.
                        holder.picListView.getLayoutParams().height = 0;
                        CommonUtils.setViewMargins(holder.picListView, 0, 0, 0, 0);// 去掉列表的边距

                        selectPosition = 0;// 让选择的position 是0
                    } else {//多张图片
                        // For example, with itemSize 217 and dpToPx(8) = 24, five pictures need
                        // 241 × 5 = 1205 px. On a 1080 px screen this is clamped to 1080 and
                        // scrolling is enabled.
                        int layoutWidth = (itemSize + screen.dpToPx(8)) * dynamicList.size();// 获取总长度<动态设置>
                        if (layoutWidth > screen.screenWidth) {// 如果宽度超过屏幕宽度,固定成屏幕宽度并且滑动
                            layoutWidth = screen.screenWidth;
                            holder.picListView.setIsNeedScroll(true);
                        } else {
                            holder.picListView.setIsNeedScroll(false);
                        }
                        holder.picListView.getLayoutParams().width = layoutWidth;// 确定整体大小
                        holder.picListView.getLayoutParams().height = itemSize;
                        CommonUtils.setViewMargins(holder.picListView, 0, screen.dpToPx(9), 0, screen.dpToPx(9));// 为列表增加上下边距
                        //找到选择的position
                        for (int i = 0; i < dynamicList.size(); i++) {
                            // The first picture already marked selected is kept, so a rebind shows
                            // the same picture. With none marked, index 0 is used.
                            if (dynamicList.get(i).isSelected()) {
                                selectPosition = i;
                                break;
                            }
                        }
                    }

                    // Ensures at least one picture is marked before the strip adapter is built.
                    dynamicList.get(selectPosition).setSelected(true);// 选中本身

                    MultiPicAdapter mpAdapter = new MultiPicAdapter(context, holder.mainImage, dynamicList, itemSize);
                    holder.picListView.setAdapter(mpAdapter);
                    // Past the fourth thumbnail, the strip scrolls so two thumbnails remain before
                    // the selected one. For example, index 5 with a 241 px step scrolls 241 × 3 =
                    // 723 px.
                    if (selectPosition > 3) {
                        holder.picListView.scrollTo((itemSize + screen.dpToPx(8)) * (selectPosition - 2));// 滚动到适配的位置
                    }

                    holder.mainImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MyApplication.loginUser != null) {
                                handler.obtainMessage(411, position).sendToTarget();
                            }
                        }
                    });
                    break;
                case 3:// 分享
                    // A share entry without a cover shows no share area.
                    if (userInfo.getCover() == null || userInfo.getCover().equals(""))
                        break;
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    holder.shareImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo.getCover())));

                    holder.shareImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MyApplication.loginUser != null) {
                                handler.obtainMessage(411, position).sendToTarget();
                            }
                        }
                    });

                    break;
                case 4:// 商城
                    // Unlike share and date, the mall entry is shown even with an empty cover.
                    holder.shareLayout.setVisibility(View.VISIBLE);

                    holder.shareImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo.getCover())));

                    holder.shareImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //进入详情页
                            Intent intent = new Intent();
                            intent.setClass(context, MallSearchActivity.class);
                            intent.putExtra("isId", true);
                            // The avatar field carries the goods id. Long.valueOf throws
                            // NumberFormatException if it is not numeric.
                            intent.putExtra("goodsId", Long.valueOf(DynamicListAdapter.this.getItemAt(position).getAvatar()));
                            context.startActivity(intent);
                        }
                    });

                    break;
                case 5:// 约会
                    if (userInfo.getCover() == null || userInfo.getCover().equals(""))
                        break;
                    holder.shareLayout.setVisibility(View.VISIBLE);

                    holder.shareImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The avatar field carries the appointment id. It is passed to the
                            // detail screen through preferences, with "dynamic" as the page tag.
                            PrefUtils.putLong("appointmentID", Long.valueOf(getItemAt(position).getAvatar()).longValue());
                            PrefUtils.putString("pageTag", "dynamic");
                            Intent intent = new Intent();
                            intent.setClass(context, DetailTestActivitiy.class);
                            context.startActivity(intent);
                        }
                    });
                    // A non-empty video URL marks a date that has a booking and shows the status
                    // badge. The cover is shown in both cases.
                    if (userInfo.getVideoUrl() == null || userInfo.getVideoUrl().equals("")) {// 无约状态
                        holder.shareImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo.getCover())));
                    } else {// 有约状态
                        holder.dateStatusView.setVisibility(View.VISIBLE);
                        holder.shareImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo.getCover())));
                    }
                    break;
                case 6:
                    if (userInfo.getCover() == null || userInfo.getCover().equals("")) {
                        break;
                    }
                    holder.shareLayout.setVisibility(View.VISIBLE);
                    holder.shareImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo.getCover())));

                    // An empty listener makes the share image clickable, but a tap does nothing.
                    holder.shareImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    break;
            }

            // 回复区域
            holder.replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApplication.loginUser != null) {
                        handler.obtainMessage(411, position).sendToTarget();
                    }
                }

            });

            // 内容区域
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApplication.loginUser != null) {
                        handler.obtainMessage(411, position).sendToTarget();
                    }
                }

            });
            // 评论
            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApplication.loginUser != null) {
                        handler.obtainMessage(411, position).sendToTarget();
                    }
                }

            });

            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //两次点击的事件间隔500则点击有效，这样防止用户的误操作
                    long currentTime = System.currentTimeMillis();
                    // Math.abs makes the 500 ms window apply on both sides of
                    // DynamicLinkSpan.lastClickTime. For example, lastClickTime 1000 and now 1300
                    // gives 300, so the tap is ignored.
                    long currentIntervalTime = Math.abs(DynamicLinkSpan.lastClickTime - currentTime);
                    boolean b = currentIntervalTime >= 500;// 两次点击事件的间隔
                    if (b && MyApplication.loginUser != null) {
                        handler.obtainMessage(411, position).sendToTarget();
                    }
                }
            });

        }
        return convertView;
    }


    /**
     * Reads the holder field set by getView. It resets both layouts first so a recycled row shows
     * the right one, and returns true only for type 400.
     */
    private boolean bindTopic(final UserInfo3 userInfo) {
        holder.dynamicLayout.setVisibility(View.VISIBLE);
        holder.topicLayout.setVisibility(View.GONE);
        if (userInfo.getType() == 400) {
            holder.dynamicLayout.setVisibility(View.GONE);
            holder.topicLayout.setVisibility(View.VISIBLE);
            final VipInfo vipInfo = userInfo.getVipInfo();
            holder.topicImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(vipInfo.getImageUrl())));
            if (vipInfo.getContent() != null)
                holder.topicTitleText.setText(vipInfo.getContent());
            if (vipInfo.getDescription() != null)
                holder.topicDescText.setText(vipInfo.getDescription());

            holder.topicExtraView.setVisibility(View.GONE);

            // The ask button appears only when the label is non-null and the colour is "red".
            // Every other case gets the publish button.
            if (vipInfo.getLabel() == null || !vipInfo.getColor().equals("red")) {
                holder.topicButton.setBackgroundResource(R.drawable.topic_btn_release);
                holder.topicButton.setText("参与话题");
            } else {
                holder.topicButton.setBackgroundResource(R.drawable.topic_btn_ask);
                holder.topicButton.setText("提问");
            }
            holder.topicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.loginUser == null) {
                        Navigator.toLoginWithExtra(context, DynamicActivity.class, "goBackOnlyFinish", true);//登录
                    } else {
                        Intent intent = new Intent(context, PublishDynamicActivity.class);
                        intent.putExtra("PublishDynamic", "DynamicTopic");
                        intent.putExtra("topic_content", vipInfo.getContent());
                        context.startActivity(intent);
                    }
                }
            });

            holder.topicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 跳到新话题详情页面
                    // These preference keys are what the constructor reads back when this adapter
                    // is created inside DynamicTopicActivity.
                    PrefUtils.putLong("newhome_topicsId", vipInfo.getId().longValue());
                    PrefUtils.putString("newhome_topic_content", vipInfo.getContent());
                    Intent intent = new Intent(context, DynamicTopicActivity.class);
                    context.startActivity(intent);
                }
            });

            return true;
        } else {
            return false;
        }

    }

    @Override
    // 此处二维条目,必须保证唯一
    public String keyOf(UserInfo3 item) {
        // The dynamic id as a string serves as the item key, so two entries with the same id share
        // one key.
        return item.getDynamicId() + "";
    }

    @Override
    public String getLoadingTag() {
        // Loading tag for the dynamic list.
        return "0";//动态
    }

    @Override
    public String getKey() {
        // The key comes from the cacheKey of the data set passed to the constructor.
        return getDataSet().cacheKey;
    }


}

/*
 * Drives a header with two radio buttons that switch between the created-date list and the
 * reply-date list, plus a back image. Every activity that builds a header is registered in one
 * static list. The back button finishes them all together. The constructor first drops hosts that
 * are already finishing or destroyed, then registers the new host, then binds the views and routes
 * their clicks to this handler's onClick. checkedId records the tab already shown, so a click on
 * that tab does nothing.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.base.BaseClickHandler;
import frame.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：约会管理头部切换<br/>
 */
public class DateManageHeader extends BaseClickHandler {

    public View rootView;
    public RadioGroup radioGroup;
    public RadioButton replyDateBtn;
    public RadioButton createDateBtn;
    public ImageView backImg;
    public TextView newsText;
    public int checkedId = -1; // -1 表示尚未选中任何按钮
    /**
     * Shared by all headers: it holds each host registered by the constructor until it is pruned
     * or until finishActivity clears the list.
     */
    static List<Activity> activities = new ArrayList<Activity>();

    public DateManageHeader(Context context, View rootView) {
        super(context);
        // Hosts that have already finished or been destroyed are dropped before registering.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity host = activities.get(i);
            // Iterating from the end lets remove(i) delete an entry without skipping the next one.
            // isDestroyed only exists from API 17, so older devices prune on isFinishing alone.
            if (host.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host.isDestroyed())) {
                activities.remove(i);
            }
        }
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        activities.add((Activity) context);
        this.rootView = rootView;
        // initViews looks everything up in rootView, so rootView must be assigned first.
        initViews();
    }


    void initViews() {
        radioGroup = (RadioGroup) rootView.findViewById(R.id.top_datemanage_radioGroup);
        replyDateBtn = (RadioButton) rootView.findViewById(R.id.top_datemanage_replydate_btn);
        createDateBtn = (RadioButton) rootView.findViewById(R.id.top_datemanage_createdate_btn);
        backImg = (ImageView) rootView.findViewById(R.id.top_datemanage_back_img);
        newsText = (TextView) rootView.findViewById(R.id.top_datemanage_news_tx);
        createDateBtn.setOnClickListener(this);
        replyDateBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }


    /**
     * Recording the id as well as checking the group makes a later tap on the same button a no-op
     * in onClick.
     */
    public void checkButton(RadioButton btn) {
        radioGroup.check(btn.getId());
        checkedId = btn.getId();
    }


    @Override
    public void onClick(View v) {
        // checkedId only ever holds one of the two tab ids, so a click on the back image always
        // passes this test.
        if (checkedId != v.getId()) {
            if (v.getId() == R.id.top_datemanage_createdate_btn) {// 切换到 发起的约会列表
                checkedId = v.getId();
                startPageBringToFront(CreateDateListActivity.class);
            } else if (v.getId() == R.id.top_datemanage_replydate_btn) {// 切换到 回复的约会列表
                checkedId = v.getId();
                // The unread reply count is reset to zero before the reply list opens.
                MyApplication.configHolder.setNewReplyNum(0);
                startPageBringToFront(ReplyDateListActivity.class);
            } else if (v.getId() == R.id.top_datemanage_back_img) {
                finishActivity();
            }
        }
    }


    @Override
    public void finishActivity() {
        // Every registered host is finished, the current one included. The list is then emptied so
        // the next header starts from nothing.
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
            LogUtil.logError("-------name------", activities.get(i).getClass().getName());
        }
        activities.clear();
    }
}

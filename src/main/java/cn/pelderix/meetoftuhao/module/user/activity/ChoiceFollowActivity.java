/*
 * Lets a logged-in user choose one followed user, optionally as the receiver of a gift, and
 * returns that user to the caller. onCreate reads the "title_name" and "good_object" extras and
 * shows a level prompt when a gift was passed. It then adds a FollowListFragment holding a
 * ChoiceContactListAdapter into choice_myfollows_rl. The adapter reports a tap through the handler
 * with what 111; the handler refuses users whose worth level is above the gift's level and
 * otherwise sets RESULT_OK with the user and finishes. onResponse finishes with RESULT_OK when a
 * reply with code 662 succeeds.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;
import cn.pelderix.meetoftuhao.module.user.adapter.ChoiceContactListAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.FollowListFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;

import org.json.JSONObject;

public class ChoiceFollowActivity extends BaseActivity {
    private ListCache<UserInfo2> users;
    private ChoiceContactListAdapter adapter;
    private FollowListFragment fragment;
    private UserInfo2 selectedUser;
    private String titleName;

    private LinearLayout promptLayout;
    private TextView promptText;

    private TradeRecord2 gift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(MyApplication.getLoginUserId() == null){
            Navigator.toLogin(getSelf(), ChoiceFollowActivity.class);
            finish();
        }else{
            setContentView(R.layout.yh_user_myfollows);
            titleName = getIntent().getStringExtra("title_name");
            // Must be read before initViews, which uses gift to decide whether the level prompt is
            // shown.
            gift = (TradeRecord2) getIntent().getSerializableExtra("good_object");

            initViews();

            // A null or empty title becomes a non-null string before the top bar gets it.
            if(TextUtils.isEmpty(titleName)){
                titleName="";
            }
            DefaultTopBar topBar = new DefaultTopBar(getSelf(),findViewById(R.id.yh_top));
            topBar.setBarContent(R.drawable.x_yh_top_back,titleName);
            topBar.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            users = new ListCache<>();
            adapter = new ChoiceContactListAdapter(getSelf(), users,handler);

            // The fragment gets the adapter built with this activity's handler, so taps in its
            // list reach the handler below; it also gets the logged-in user id and the gift.
            fragment = new FollowListFragment(adapter,MyApplication.getLoginUserId(),gift);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.choice_myfollows_rl,fragment);
            ft.commit();

        }

    }

    private void initViews(){
        promptLayout = (LinearLayout) findViewById(R.id.choice_promt_ll);
        promptText = (TextView) findViewById(R.id.choice_promt_tx);
        // Without a gift the prompt is hidden, and the handler applies no level rule to the
        // selection.
        if(gift != null){
            String lvUnit = getLevelUnit();
            int numAndLevel = gift.getLevel();
            // For a gift with level 3 the prompt is the fixed sentence, then "LV3", then the unit
            // chosen by getLevelUnit.
            String prompt = "当前礼物只能赠送给LV"+numAndLevel+""+lvUnit+"";
            promptText.setText(prompt);
            promptLayout.setVisibility(View.VISIBLE);
        }else{
            promptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the unit from gift.getSex(), with separate branches for 0, 1 and any other value; it
     * is only called when gift is non-null.
     */
    private String getLevelUnit(){
        String result = "";
        switch (gift.getSex()){
            case 0:
                result = "";
                break;
            case 1:
                result = "";
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    @Override
    public void onResponse(HttpResponse httpResponse, int code) {
        JSONObject json = httpResponse.getJson();
        int ret = json.optInt("");
        if(ret != 0){
            showToast(""+json.optString("msg"));
        }
        // A successful 662 reply ends the screen with an empty result intent, so the caller learns
        // only that the operation finished.
        if (code == 662) {
            if (ret == 0) {
                showToast("");
                setResult(RESULT_OK,new Intent());
                finish();
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    selectedUser = (UserInfo2) msg.obj;
                    if(gift != null){
                        // A null worth level passes this check. With a gift of level 3, a user at
                        // level 4 is refused, and a user at level 3 or below is returned.
                        if(selectedUser.getWorthLevel() != null && selectedUser.getWorthLevel() > gift.getLevel()){
                            showToast("对不起，无法赠送");
                            return;
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("user",adapter.selectedUser);
                    setResult(RESULT_OK,intent);
                    finish();

                    break;
            }
        }
    };
}

/*
 * Lets a user with a login id pick a recharge package from a grid and go on to PayActivity1 to pay
 * for it. onCreate records any jump target class in MyApplication.classB, sends a user with no
 * login id to login, builds the views and requests the package list as request 111. onResponse
 * fills the adapter and enables the button. The adapter reports selections to the handler with
 * what 31, which stores the PayInfo and shows its price. onResume asks for the balance again as
 * request 120 whenever the jm_charge_success preference is set, and that response updates
 * MyApplication.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.PayInfo;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.RechargeRadioAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import java.util.Vector;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {
    private GridView rechargeGrid = null;
    private RechargeRadioAdapter adapter = null;
    /**
     * Null until the request-111 response arrives. The adapter is first built with this null value
     * and later gets the parsed list through setItems.
     */
    private Vector<PayInfo> rechargeItems;
    private Button rechargeButton;
    /**
     * Set only by message 31 from the adapter. The button hands it to PayActivity1 as the PayTag
     * extra.
     */
    private PayInfo selectedItem;
    private TextView priceText;
    private TextView msgText;

    /**
     * Needs selectedItem to be set. A null or empty remark clears the second line, otherwise the
     * remark is wrapped in parentheses, e.g. remark "bonus" shows "(bonus)".
     */
    private void showSelectedPrice() {
        priceText.setText("售价：" + selectedItem.getSalePrice() + "元");

        if (selectedItem.getRemark() != null && selectedItem.getRemark().length() > 0) {
            msgText.setText("(" + selectedItem.getRemark() + ")");
        } else {
            msgText.setText("");
        }
    }

    /**
     * Receives selections from RechargeRadioAdapter. The item is tagged with pay type Recharge
     * before display, so PayActivity1 receives the type with the item.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 31:
                selectedItem = (PayInfo) msg.obj;
                selectedItem.setPayType("Recharge");
                showSelectedPrice();

                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The jump target overwrites MyApplication.classB only when present, so an earlier target
        // survives an intent that carries none.
        Class<?> jumpClass = (Class<?>) getIntent().getSerializableExtra("jump_class_after_openvip_success");
        AnalyticsEvents.track42();
        AnalyticsEvents.track421();

        if (null != jumpClass) {
            MyApplication.classB = jumpClass;
        }

        // Checked before setContentView. With no user id, login is told to return to this class,
        // and this activity closes without building any views.
        if (null == MyApplication.getLoginUserId()) {
            Navigator.toLogin(getSelf(), RechargeActivity.class);
            finish();
            return;
        }

        setContentView(R.layout.yh_pay_finance_recharge);
        rechargeButton = (Button) findViewById(R.id.recharge_btn);
        // Stays disabled until the package list loads with ret 0 in onResponse.
        rechargeButton.setEnabled(false);
        rechargeGrid = (GridView) findViewById(R.id.finance_recharge_gridview);
        // Swallow move events so the grid does not scroll
        rechargeGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and up return false, so item taps still reach the grid.
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
        priceText = (TextView) this.findViewById(R.id.recharge_price_Tx);
        msgText = (TextView) this.findViewById(R.id.recharge_msg_Tx);

        DefaultTopBar topBar = new DefaultTopBar(getSelf(), this.findViewById(R.id.yh_top));
        topBar.setBarContent(R.drawable.x_yh_top_back, "充值");
        topBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new RechargeRadioAdapter(RechargeActivity.this, rechargeItems, handler);
        // Marks position 0 as chosen in the adapter before any items exist.
        adapter.setSelectedPosition(0);
        rechargeGrid.setAdapter(adapter);
        rechargeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A selectedPosition of -1 means nothing is chosen, and then the tap does nothing.
                if (adapter.selectedPosition != -1) {
                    // Sends the analytics event that matches the stored jump target before opening
                    // the payment screen.
                    notifyJumpTarget();
                    Intent intent = new Intent();
                    intent.setClass(RechargeActivity.this, PayActivity1.class);
                    Bundle b = new Bundle();
                    b.putSerializable("PayTag", selectedItem);

                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        // The progress stays up until onResponse dismisses it.
        showCustomProgress(null);
        ApiRequests.payTagConfig().send(getSelf(), 111);
    }

    /**
     * Fires one analytics event chosen by which screen class is stored in MyApplication.classB. A
     * null value or any other class sends nothing.
     */
    private void notifyJumpTarget() {
        if (null != MyApplication.classB) {
            if (MyApplication.classB == ChargeCreateDateActivity.class) {
                AnalyticsEvents.track211311();
            } else if (MyApplication.classB == ReplyListActivity.class) {
                AnalyticsEvents.trackChoiceEvent1();
            } else if (MyApplication.classB == FreeReplyDateActivity.class) {
                AnalyticsEvents.track2223211();
            } else if (MyApplication.classB == ChargeReplyDateActivity.class) {
                AnalyticsEvents.track2222311();
            } else if (MyApplication.classB == ChatFragmentActivity.class) {
                AnalyticsEvents.track3221();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one. The flag is read here but not cleared, so
        // each resume repeats the balance request while it stays true.
        if (PrefUtils.getBoolean("jm_charge_success")) {
            showCustomProgress("refresh_balance");
            ApiRequests.refreshMoneyAgain().send(getSelf(), 120, "refresh_balance");
        }
    }

    @Override
    public void onResponse(HttpResponse response, int requestCode) {
        // Every response first dismisses the progress. A nonzero ret shows the server's msg
        // whatever the request code.
        dismissProgress();

        JSONObject dict = response.getJson();
        int nRet = dict.optInt("ret");
        if (nRet != 0) {
            showToast("" + dict.optString("msg"));
        }
        // The button becomes usable only here, after the items exist.
        if ((nRet == 0) && (requestCode == 111)) {
            rechargeButton.setBackgroundResource(R.drawable.btn_financial_management_top_up);
            rechargeButton.setEnabled(true);
            rechargeItems = JsonParser.parsePayTags(dict);
            adapter.setItems(rechargeItems);
        }
        if ((nRet == 0) && (requestCode == 120)) {
            dismissProgress();
            // Passes the coin and fcoin fields of the balance response to
            // MyApplication.updateLocation. optDouble yields NaN for a missing key.
            MyApplication.updateLocation(dict.optDouble("coin"), dict.optDouble("fcoin"));
        }
    }
}

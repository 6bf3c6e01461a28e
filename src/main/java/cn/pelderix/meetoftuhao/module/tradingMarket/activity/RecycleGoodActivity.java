/*
 * Recycles one item passed in the intent, trading it in for coins after a fee. onCreate reads the
 * item, a return Activity class and a position, shows the item, and requests fee rates with
 * request code 601. That response parses a PriceRange and, by the item's coin type, posts message
 * 617 (gold) or 618 (silver) carrying the rate; the handler then fills in the payout, the rate and
 * a reminder. The sell button posts 616 to open a confirm dialog, and confirming sends recycle
 * request 602. On success the user's balances are saved, and 800 ms later message 615 returns to
 * the class with the position passed as "notify".
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.PriceRange;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.module.tradingMarket.view.BackTitleBar;
import cn.pelderix.meetoftuhao.module.tradingMarket.view.RevokeSaleDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageLoader2;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class RecycleGoodActivity extends BaseActivity {
    private BackTitleBar titleBar;
    /**
     * Static, so every instance shares it and each onCreate overwrites it. Every handler case and
     * showGoodInfo read it.
     */
    private static TradeRecord2 good;
    private TextView goodNameText;
    private TextView goodPriceText;
    private ImageView goodImage;
    private TextView recyclePriceText;
    private TextView recycleRateText;
    private PriceRange priceRange;
    private RevokeSaleDialog revokeDialog;
    private Button sellButton;
    private LinearLayout reminderLayout;
    private TextView reminderRateText;
    /**
     * Set by cases 617, 618 and 612 and shown in the success toast after request 602.
     */
    private String gainText;
    private TextView reminderPriceText;
    private Class backClass;
    private String position;
    /**
     * Holds the deducted amount with its currency. It stays null until a rate message is handled.
     */
    private String amountText = null;
    /**
     * Both the network responses and the click listener funnel through this handler, so all view
     * updates run on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 617://金币，按回收比例计算
                    Double discount = (Double) msg.obj;
                    double coinTotal = good.getPrice();
                    // The fee is floored and the payout is the rest. For a price of 999 and a
                    // discount of 0.15, 149.85 floors to 149, so the payout is 850.
                    double recyclecoin = Math.floor(discount * coinTotal);

                    double gains = coinTotal - recyclecoin;
                    recyclePriceText.setText(CommonUtils.formatDouble(gains)
                            + "金币");
                    gainText = CommonUtils.formatDouble(gains) + "金币";
                    recycleRateText.setText(formatPercent(discount));


                    // The value is already floored, so longValue drops only the ".0", for example
                    // 149.0 becomes "149金币".
                    amountText = Double.valueOf(recyclecoin).longValue() + "金币";
                    showRecycleReminder(amountText, formatPercent(discount));
                    break;


                case 618://银币，按回收比例计算
                    Double normalDiscount = (Double) msg.obj;


                    // Same rule as gold but labelled in silver. A price of 200 at 0.1 gives a fee
                    // of 20 and a payout of 180.
                    double recyclecoinNormal = Math.floor(normalDiscount * good.getPrice());

                    double gainsNormal = good.getPrice() - recyclecoinNormal;
                    recyclePriceText.setText(CommonUtils.formatDouble(gainsNormal)
                            + "银币");
                    gainText = CommonUtils.formatDouble(gainsNormal) + "银币";
                    recycleRateText.setText(formatPercent(normalDiscount));
                    amountText = Double.valueOf(recyclecoinNormal).longValue() + "银币";
                    showRecycleReminder(amountText, formatPercent(normalDiscount));
                    break;

                case 614://银币，扣除固定数额
                    Double silverDiscount = (Double) msg.obj;
                    // Both values go through decimal strings, so subtraction avoids binary
                    // rounding: a price of 0.3 less 0.1 gives exactly 0.2, not
                    // 0.19999999999999998.
                    BigDecimal silvercoin = new BigDecimal("" + silverDiscount);
                    BigDecimal silverGain = new BigDecimal((good.getPrice() + "")).subtract(silvercoin);

                    recyclePriceText.setText(CommonUtils.formatDouble(silverGain
                            .doubleValue()) + "银币");

                    recycleRateText.setText(CommonUtils.formatCount(silvercoin.doubleValue())
                            + "银币");
                    amountText = CommonUtils.formatCount(silvercoin.doubleValue()) + "银币";
                    // Unlike the rate cases, this fixed-amount case neither shows the reminder nor
                    // sets gainText.
                    break;

                case 612://金币，扣除固定数额
                    Double silverNormalDiscount = (Double) msg.obj;
                    BigDecimal silvercoin2 = new BigDecimal("" + silverNormalDiscount);
                    // This fixed-amount case is gold; here the rate field shows the fixed fee
                    // rather than a percentage.
                    BigDecimal silverGain2 = new BigDecimal((good.getPrice() + "")).subtract(silvercoin2);

                    recyclePriceText.setText(CommonUtils.formatDouble(silverGain2
                            .doubleValue()) + "金币");
                    gainText = CommonUtils.formatDouble(silverGain2.doubleValue()) + "金币";
                    recycleRateText.setText(CommonUtils.formatCount(silvercoin2.doubleValue())
                            + "金币");
                    amountText = CommonUtils.formatCount(silvercoin2.doubleValue()) + "金币";

                    break;


                case 615:
                    LogUtil.logError("615", position + "");
                    // The position is passed as a string under "notify"; a missing position
                    // becomes the text "null". finish() then removes this screen.
                    RecycleGoodActivity.this.startPageSingleTopWithExtra(backClass, "notify", position + "");
                    finish();
                    break;


                case 616:
                    String price = (String) msg.obj;
                    revokeDialog = new RevokeSaleDialog(R.style.Dialog, getSelf());
                    // The dialog text is set before show(). Its description uses the payout
                    // currently in recyclePriceText, not the price argument.
                    showConfirmDialog(price);
                    if (!revokeDialog.isShowing()) {
                        revokeDialog.show();
                    }
                    revokeDialog.setListener(new RevokeSaleDialog.RevokeListener() {

                        @Override
                        public void onConfirm() {
                            // This progress is dismissed when response 602 arrives, whether it
                            // succeeded or not.
                            showCustomProgress("recycle_commit");
                            ApiRequests.marketRecycle(good.getId()).send(
                                    getSelf(), 602, "recycle_commit");
                        }
                    });
                    break;

            }
        }

        ;
    };

    ;

    protected String formatPercent(double d) {
        // The percent format multiplies by 100 and uses the default locale. With no fraction
        // digits kept, 0.2 becomes "20%" in an English locale.
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(0);
        return percentFormat.format(d).toString();
    }

    protected void showRecycleReminder(String gain, String discount) {
        String priceStr = getResources().getString(R.string.recycle_price);
        String rateStr = getResources().getString(R.string.recycle_percentage);
        reminderPriceText.setText(priceStr);
        // The format string gets the percentage first and then the deducted amount. The reminder
        // stays hidden until this runs.
        reminderRateText.setText(String.format(rateStr, discount, gain));
        reminderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示确认出售的dialog
     */
    protected void showConfirmDialog(String price) {
        revokeDialog.confirmButton.setText("确认回收");
        revokeDialog.titleText.setText("回收");
        // This reads the payout already on screen, so it depends on a rate message having been
        // handled first.
        revokeDialog.descriptionText.setText("回收价是" + recyclePriceText.getText());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The item is needed right away by showGoodInfo and later by every price calculation, so
        // the "good" extra must be present.
        good = (TradeRecord2) getIntent().getSerializableExtra("good");
        backClass = (Class) getIntent().getSerializableExtra("backclass");
        position = getIntent().getStringExtra("position");
        LogUtil.logError("回收", position + "");
        setContentView(R.layout.yh_market_recycle);
        initViews();
        showGoodInfo();
        // The progress keyed "recycle" is dismissed in the 601 branch of onResponse.
        showCustomProgress("recycle");
        ApiRequests.marketExtraPay().send(getSelf(),
                601, "recycle");
    }

    private void initViews() {
        titleBar = new BackTitleBar(this, findViewById(R.id.yh_market_recycle_top));
        titleBar.titleText.setText("回收");
        titleBar.returnLayout.setOnClickListener(clickListener);

        reminderLayout = (LinearLayout) findViewById(R.id.recycle_reminder_rect_ll);
        reminderPriceText = (TextView) findViewById(R.id.recycle_reminder_recycleprice_tx);
        reminderRateText = (TextView) findViewById(R.id.recycle_reminder_rate_tx);
        goodNameText = (TextView) findViewById(R.id.yh_market_recycle_good_name_tx);
        goodPriceText = (TextView) findViewById(R.id.yh_market_recycle_good_price_tx);
        goodImage = (ImageView) findViewById(R.id.yh_market_recycle_good_Img);
        recyclePriceText = (TextView) findViewById(R.id.yh_market_recycle_good_recycle_price_tx);
        recycleRateText = (TextView) findViewById(R.id.yh_market_recycle_good_recycle_rate_tx);
        sellButton = (Button) findViewById(R.id.yh_market_recycle_sell_btn);

        sellButton.setOnClickListener(clickListener);
    }

    private void showGoodInfo() {
        ImageLoader2 imageLoader2 = new ImageLoader2(good.getImageUrl(), good.getImageUrl());
        imageLoader2.display(goodImage, 300);
        goodNameText.setText(good.getTitle());
        // Coin type 0 is shown as silver and every other value as gold, which matches the rate
        // chosen in dispatchPriceType.
        if (good.getCoinType() == 0) {
            goodPriceText.setText("价值" + CommonUtils.formatDouble(good.getPrice()) + "银币");

        } else {
            goodPriceText.setText("价值" + CommonUtils.formatDouble(good.getPrice()) + "金币");
        }
    }


    @Override
    public void onResponse(HttpResponse res, int method) {
        switch (method) {
            case 601:
                dismissProgress();
                if (res.getJson().optInt("ret") == 0) {
                    // The rates must be parsed before dispatchPriceType, because dispatchPrice
                    // dereferences priceRange.
                    priceRange = JsonParser.parseRechargeRates(res.getJson());
                    dispatchPriceType(good.getCoinType());
                } else {
                    showToast(res.getString("msg"));
                }
                break;


            case 602:
                dismissProgress();
                if (res.getJson().optInt("ret") == 0) {

                    showToast("回收成功,+" + gainText);
                    if (!res.getJson().isNull("coin")) {
                        MyApplication.loginUser.setCoin(res.getJson().optDouble("coin"));
                    }
                    if (!res.getJson().isNull("fcoin")) {
                        MyApplication.loginUser.setFcoin(res.getJson().optDouble("fcoin"));
                    }
                    if (!res.getJson().isNull("user_level")) {
                        MyApplication.loginUser.setWorthLevel(res.getJson().optInt("user_level"));
                    }

                    MyApplication.saveLoginUser();
                    // This local Handler shadows the field, so the runnable names the activity's
                    // handler explicitly to reach case 615.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            RecycleGoodActivity.this.handler.obtainMessage(615).sendToTarget();
                        }
                    }, 800);
                } else {
                    showToast(res.getString("msg"));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, because held-key repeats are ignored. Leaving this way
        // sends a null "notify" extra, unlike the path after a successful recycle.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            RecycleGoodActivity.this.startPageSingleTopWithExtra(backClass, "notify", null);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dispatchPriceType(int currencyType) {
        switch (currencyType) {
            case 0:

                // Type 0 uses the silver rate and every other type, including unknown ones, uses
                // the gold rate.
                dispatchPrice(false);
                break;
            case 1:

                dispatchPrice(true);
                break;

            default:
                dispatchPrice(true);
                break;
        }
    }

    private void dispatchPrice(boolean isDiscount) {
        if (isDiscount) {
            // If the needed rate is null, no message is posted. The price fields then stay empty
            // and the sell button does nothing.
            if (priceRange.getGoldRate() != null) {
                handler.obtainMessage(617, priceRange.getGoldRate()).sendToTarget();
            }

        } else {
            if (priceRange.getSilverRate() != null) {
                handler.obtainMessage(618, priceRange.getSilverRate()).sendToTarget();
            }
        }


    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yh_market_return_ll:
                    RecycleGoodActivity.this.startPageSingleTopWithExtra(backClass, "notify", null);
                    finish();
                    break;
                case R.id.yh_market_recycle_sell_btn:
                    // The button stays inert until a rate message has filled both the rate and the
                    // payout text.
                    if (TextUtils.isEmpty("" + recycleRateText.getText()) || TextUtils.isEmpty("" + recyclePriceText.getText())) {
                        break;
                    }
                    // The rate text is sent as the message object, but the dialog text uses the
                    // payout field instead.
                    handler.obtainMessage(616, recycleRateText.getText().toString()).sendToTarget();
                    break;
            }

        }
    };
}

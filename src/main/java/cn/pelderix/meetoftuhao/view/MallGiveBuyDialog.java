/*
 * Confirms buying or giving one goods item, showing the user's gold and silver balances beside the
 * item's prices, and lets the user pick the currency by tapping a balance. refreshButtons
 * recomputes which of confirm, recharge or select-recipient is visible whenever the currency or
 * recipient changes. Results go to the Handler as messages. 411 is buy and 412 is give; both carry
 * payMode as arg1, the anonymous flag as arg2 and targetId as obj. 400 is recharge, 234 is sent
 * when a non-VIP user tries silver while giving, and 235 requests a recipient. showGiveTarget
 * fills in the recipient once one is known.
 */
package cn.pelderix.meetoftuhao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * Confirmation dialog for buying (mode other than 1) or giving (mode 1) a goods item. payMode 1
 * pays gold: price against coin. payMode 0 pays silver: originalPrice against fcoin.
 */
public class MallGiveBuyDialog extends Dialog {

	private TradeRecord2 goods;
	private LinearLayout giveWhoLayout, giveWhoLayout2, anonymousLayout;
	private TextView nameText, fcoinText, coinText;
	public Button cancelButton,confirmButton, rechargeButton, selectButton;
	private CheckBox anonymousCheckBox;
	
	public TextView priceFcoinText;
	private String coinPriceText, fcoinPriceText;

	private Window window = null;
	/**
	 * Starts at 1 and is set to 0 by initViews when the item has no gold price, then changed by
	 * the balance taps.
	 */
	public int payMode = 1;
	/**
	 * Stays -1 until showGiveTarget stores a recipient's user number; buy messages carry whatever
	 * value it holds.
	 */
	public long targetId = -1;

	/**
	 * Balances are printed with grouping and no decimals, e.g. 1234567 becomes "1,234,567".
	 */
	Format numberFormat = new DecimalFormat("#,##0");
	
	private Context context;
	private Handler handler;
	private int mode;

	private View contentView;
	private ButtonClickListener clickListener;

	/**
	 * Last read visibility of the recipient row; 0 equals View.VISIBLE, meaning a recipient is
	 * shown.
	 */
	private int giveVisibility;
	
	public MallGiveBuyDialog(Context context, int theme,int mode, TradeRecord2 goods,Handler handler) {
		super(context, theme);
		this.mode = mode;
		this.context = context;
		this.handler = handler;
		this.goods = goods;
		// Taps outside do not close this dialog, and it fills the whole window.
		this.setCanceledOnTouchOutside(false);
		contentView = LayoutInflater.from(context).inflate(R.layout.mallbuygivedialog, null);
		setContentView(contentView);
		window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		clickListener = new ButtonClickListener();
		initViews(mode);
	}

	void initViews(final int mode) {
		giveWhoLayout = (LinearLayout) contentView.findViewById(R.id.ll_mall_dialog_give_who);

		TextView titleText = (TextView) contentView.findViewById(R.id.dialog_buy_title_tx);
		TextView priceCoinText = (TextView) contentView.findViewById(R.id.dialog_buy_price_tx);
		nameText = (TextView) contentView.findViewById(R.id.text_mall_dialog_name);
		cancelButton = (Button) contentView.findViewById(R.id.btn_mall_dialog_cancel);
		confirmButton = (Button) contentView.findViewById(R.id.btn_mall_dialog_confirm);
		rechargeButton = (Button) contentView.findViewById(R.id.btn_mall_dialog_recharge);
		selectButton = (Button) contentView.findViewById(R.id.btn_mall_dialog_select);
		fcoinText = (TextView) contentView.findViewById(R.id.dialog_buy_fcoin_tx);
		coinText = (TextView) contentView.findViewById(R.id.dialog_buy_coin_tx);
		priceFcoinText = (TextView) contentView.findViewById(R.id.dialog_buy_price_fcoin_tx);
		
		giveWhoLayout2 = (LinearLayout) contentView.findViewById(R.id.mall_dialog_give_who_ll2);
		anonymousLayout = (LinearLayout) contentView.findViewById(R.id.mall_dialog_anonymous_ll);
		anonymousCheckBox = (CheckBox) contentView.findViewById(R.id.mall_dialog_anonymous_btn);
		anonymousCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.requestLayout();
			}
		});
		
		anonymousLayout.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		rechargeButton.setOnClickListener(clickListener);
		
		coinText.setText(numberFormat.format(MyApplication.loginUser.getCoin())+"金币");
		fcoinText.setText(numberFormat.format(MyApplication.loginUser.getFcoin())+"银币");
		titleText.setText(""+ goods.getTitle());
		// If both prices are set, "gold/silver" is shown and gold stays selected. If only gold is
		// set, the silver balance is hidden. Otherwise the item is silver only: the gold balance
		// is hidden and payMode becomes 0. E.g. price 0 with originalPrice 300 shows "300银币"; both
		// at 0 also land here and show "0银币".
		if (goods.getPrice() != 0 && goods.getOriginalPrice() != 0) {
			coinPriceText = formatNumber(goods.getPrice()) + "金币";
			fcoinPriceText = "/" + formatNumber(goods.getOriginalPrice())+ "银币";
		} else if (goods.getPrice() != 0 && goods.getOriginalPrice() == 0) {
			coinPriceText = formatNumber(goods.getPrice()) + "金币";
			fcoinText.setVisibility(View.GONE);
		} else {
			fcoinPriceText = formatNumber(goods.getOriginalPrice()) + "银币";
			coinText.setVisibility(View.GONE);
			payMode = 0;
		}
		
		// Runs once the currency is settled so the balance highlight and buttons match it.
		refreshButtons();
		
		coinText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						payMode = 1;
						refreshButtons();
					}
				});
		fcoinText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// In give mode a non-VIP user cannot switch to silver: the owner gets
						// message 234 and the dialog closes.
						if (mode == 1&& !MyApplication.isVipUser()) {
							handler.obtainMessage(234).sendToTarget();
							MallGiveBuyDialog.this.dismiss();
						} else {
							payMode = 0;
							refreshButtons();
						}
					}
				});
		priceCoinText.setText(coinPriceText);
		priceFcoinText.setText(fcoinPriceText);
		
		// ORs the underline bit into the existing paint flags, so the recipient name is drawn
		// underlined without losing other flags.
		nameText.getPaint().setFlags(nameText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		if (mode == 1) {
			confirmButton.setText("确认赠送");
			confirmButton.setTag("give");
			if (MyApplication.userSettings == null) {
				refreshButtons();
				// Without a default recipient the select button is the way forward. It reports 234
				// and closes for a non-VIP paying silver. Otherwise it asks the owner for a
				// recipient with 235 and leaves the dialog open so showGiveTarget can fill it in.
				selectButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if( !MyApplication.isVipUser() && payMode ==0 ){
							handler.obtainMessage(234).sendToTarget();
							MallGiveBuyDialog.this.dismiss();
						}else{
							handler.obtainMessage(235).sendToTarget();
						}
					}
				});
			} else {
				showGiveTarget(MyApplication.userSettings);
			}
		} else {
			confirmButton.setText("确认购买");
			confirmButton.setTag("buy");
			refreshButtons();
		}

	}

	/**
	 * target must be non-null. Shows confirm in place of select and recharge, stores the user
	 * number for the give message, and wires the recipient row to reopen ChoiceFollowActivity
	 * under request code 222. The final refreshButtons can still swap confirm for recharge when
	 * the balance is too low.
	 */
	public void showGiveTarget(final UserInfo2 target) {
		selectButton.setVisibility(View.GONE);
		rechargeButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);

		targetId = target.getUserNo();
		giveWhoLayout.setVisibility(View.VISIBLE);
		giveWhoLayout.setTag(target);
		giveWhoLayout2.setOnClickListener((new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MallGiveBuyDialog.this.context,ChoiceFollowActivity.class);
				((Activity) MallGiveBuyDialog.this.context).startActivityForResult(i, 222);
			}
		}));
		
		nameText.setText(target.getNickname());
		
		refreshButtons();
	}

	private void refreshButtons() {
		
		// Select is hidden first, so only the branches below can bring it back; payMode values
		// other than 0 and 1 change nothing further.
		selectButton.setVisibility(View.GONE);
		
		// When the price exceeds the chosen balance, recharge replaces confirm. Otherwise buy
		// shows confirm, give without a default recipient shows select, and a visible recipient
		// row always ends with confirm. E.g. giving in silver with originalPrice 500, fcoin 800,
		// no userSettings and the row hidden shows only select; after showGiveTarget the row is
		// visible, so confirm shows.
		if (payMode == 0) {
			giveVisibility = giveWhoLayout.getVisibility();
			fcoinText.setBackgroundResource( R.drawable.yh_default_checkbox2);
			coinText.setBackgroundResource(R.drawable.yh_default_checkbox1);
			if(goods.getOriginalPrice()> MyApplication.loginUser.getFcoin()){
				confirmButton.setVisibility(View.GONE);
				rechargeButton.setVisibility(View.VISIBLE);
			}else{
				if(1!=mode){
					rechargeButton.setVisibility(View.GONE);
					confirmButton.setVisibility(View.VISIBLE);
				}else if (mode == 1 && MyApplication.userSettings == null) {
					confirmButton.setVisibility(View.GONE);
					rechargeButton.setVisibility(View.GONE);
					selectButton.setVisibility(View.VISIBLE);
				}
				
				if(giveVisibility==0){
					selectButton.setVisibility(View.GONE);
					rechargeButton.setVisibility(View.GONE);
					confirmButton.setVisibility(View.VISIBLE);
				}
				
			}
		} else if (payMode == 1) {
			giveVisibility = giveWhoLayout.getVisibility();
			fcoinText.setBackgroundResource(R.drawable.yh_default_checkbox1);
			coinText.setBackgroundResource(R.drawable.yh_default_checkbox2);
			// The comparison is strict, so a balance equal to the price is enough to confirm.
			if(goods.getPrice()> MyApplication.loginUser.getCoin()){
				confirmButton.setVisibility(View.GONE);
				rechargeButton.setVisibility(View.VISIBLE);
			}else{
				if(1!=mode){
					confirmButton.setVisibility(View.VISIBLE);
					rechargeButton.setVisibility(View.GONE);
				}else if (mode == 1 && MyApplication.userSettings == null) {
					confirmButton.setVisibility(View.GONE);
					selectButton.setVisibility(View.VISIBLE);
					rechargeButton.setVisibility(View.GONE);
				}
				if(giveVisibility==0){
					selectButton.setVisibility(View.GONE);
					rechargeButton.setVisibility(View.GONE);
					confirmButton.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}

	//设置数字格式，把大于等于1万的数据转换成万单位的数据，小于1万的数据不做改变
	public String formatNumber(double x) {
        // At 10000 and above the value is divided by 10000 and appended as a plain double with
        // "万", e.g. 12000 gives "1.2万"; smaller values print as whole numbers, e.g. 520 gives
        // "520".
        DecimalFormat df = new DecimalFormat("#");
        DecimalFormat df1 = new DecimalFormat("#");
        if (x >= 10000) {
            return (x / 10000)+ "万";
        }
        return df.format(x);
    }
    
	/**
	 * One listener shared by cancel, confirm, recharge and the anonymous row, told apart by view
	 * id.
	 */
	public class ButtonClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			String tag;
			switch (v.getId()) {
			case R.id.btn_mall_dialog_cancel:
				MallGiveBuyDialog.this.dismiss();
				break;
			case R.id.btn_mall_dialog_confirm:
				// Dismissed first; the tag set in initViews picks 412 for give or 411 for buy, and
				// targetId is boxed as the message object.
				MallGiveBuyDialog.this.dismiss();
				tag = (String) confirmButton.getTag();
				if (MallGiveBuyDialog.this.handler != null) {
					int anonymous = anonymousCheckBox.isChecked()?1:0;
					if (TextUtils.equals(tag, "give")) {
						handler.obtainMessage(412,
								payMode,anonymous, targetId)
								.sendToTarget();
					} else if (TextUtils.equals(tag, "buy")) {
						handler.obtainMessage(411, payMode,anonymous,
								targetId).sendToTarget();
					}
				}
				break;
			case R.id.btn_mall_dialog_recharge:
				MallGiveBuyDialog.this.dismiss();
				// Passes the current payMode as the message object; recharge is only visible when
				// the chosen currency's price exceeds its balance.
				handler.obtainMessage(400,payMode).sendToTarget();
				break;
			case R.id.mall_dialog_anonymous_ll:
				if(anonymousCheckBox.isChecked()){
					anonymousCheckBox.setChecked(false);
				} else {
					anonymousCheckBox.setChecked(true);
				}
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Runs the market screen for selling a trade good, where the intent's good title of "yin" or "jin"
 * marks a coin sale and any other title an ordinary good. It fetches fee rates (request 701) on
 * creation and re-checks the inputs on every edit of the price or count field, which enables the
 * sell button and fills the fee reminder. A valid click opens a confirm dialog whose listener
 * sends the sale (request 702). On success it updates and saves the login user's balances, then
 * after a short delay returns to the calling page with the good's position. Shared state lives in
 * the fields, chiefly coinUnit (set by the radio group) and sellRate (null until the rate response
 * arrives).
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import java.text.DecimalFormat;
import java.text.Format;

/****
 * 出售的界面
 * 包含金币数量输入
 *
 */
public class SellGoodActivity extends BaseActivity {
	private BackTitleBar titleBar;

	private RelativeLayout mainLayout ;					//主布局
	private RelativeLayout balanceLayout ;			//余额布局
	private TextView coinBalanceText ;			//金币余额
	private TextView fcoinBalanceText ;			//银币余额
	private LinearLayout reminderLayout;        //小提示布局
    private TextView sellPriceText;             //售价
    private TextView rateText;                  //手续费

    private RadioGroup coinTypeGroup ;			//货币布局
	private RadioButton goldRadio ;				//金币选择按钮
	private RadioButton silverRadio ;			//银币选择按钮
	private EditText priceEdit ;				//销售价格
	private EditText coinNumberEdit ;				//金币数量的输入框
	private LinearLayout numberLayout;                      //金币数量的布局
	private LinearLayout coinTypeLayout ;		//金银币选择布局
	private LinearLayout priceLayout ;			//价格布局
	private Button sellButton ;					//提交按钮
	private TextView goodNameText ;				//物品名字
	private ImageView goodImage ;				//物品图片
	private TextView goodPriceText ;			//物品价格
	/**
	 * Built anew in showSellConfirmDialog on each valid click, so it is null until the first one.
	 */
	private RevokeSaleDialog confirmDialog; //确定对话框

    /**
     * Page class that is restarted single-top with a "notify" extra when this screen closes,
     * whether by back, by the title bar or after a sale.
     */
    private Class backClass;				//返回的类
	/**
	 * Sent back as the "notify" extra only after a successful sale; back navigation sends null
	 * instead.
	 */
	private String position ;				//商品的位置
	/**
	 * Either "金币" or "银币". It stays null until a radio button is checked, and updateSubmitState
	 * keeps the button disabled while it is empty.
	 */
	private String coinUnit ;				//单位：金币或银币
	/**
	 * Stays null until request 701 succeeds; updatePriceHint hides the reminder while it is null.
	 */
	private PriceRange sellRate ;		//费率
	private boolean initialized=false;

	/**
	 * Read from the intent in onCreate; almost every method reads its title, so the extra must be
	 * present.
	 */
	private TradeRecord2 good ;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// The good and the return data are read before any view setup, because initGoodInfo needs
		// the good.
		good = (TradeRecord2)getIntent().getSerializableExtra("good");
		backClass = (Class)getIntent().getSerializableExtra("backclass");
		position = getIntent().getStringExtra("position");
		setContentView(R.layout.yh_market_sellgoods);
		// initViews registers the radio listener before initGoodInfo checks a radio, so that check
		// already sets coinUnit.
		initViews();
		initGoodInfo();
		// The progress shown here is dismissed in onResponse under request code 701, whether the
		// request succeeds or fails.
		showCustomProgress("sell_in_market");
		//获取费率
		ApiRequests.marketExtraPayAlt().send(getSelf(), 701, "sell_in_market");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		// Only the first back event navigates; a held key's repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startPageSingleTopWithExtra(backClass, "notify", null);
			finish();
		}else{
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Re-run on every resume so the balance reflects loginUser, which a successful sale
        // updates.
        if("yin".equals(good.getTitle())){
        	//显示银币的金额
        	showBalance(true);
        }else if ("jin".equals(good.getTitle())) {
        	//显示金币的金额
        	showBalance(true);
		}else{
			//不显示银币或者金币的金额
			showBalance(false);
		}
    }

	/***
	 * 产品初始化布局
	 */
	private void initViews(){
		mainLayout = (RelativeLayout)this.findViewById(R.id.yh_market_sellgoods_main_rl);
		balanceLayout = (RelativeLayout)this.findViewById(R.id.yh_market_sellgoods_balance_main_rl);
		coinBalanceText = (TextView)this.findViewById(R.id.yh_market_sellgoods_coin_tx);
		fcoinBalanceText = (TextView)this.findViewById(R.id.yh_market_sellgoods_fcoin_tx);
		reminderLayout = (LinearLayout)this.findViewById(R.id.sell_reminder_rect_ll);
		sellPriceText = (TextView)this.findViewById(R.id.sell_reminder_sellprice_tx);
        rateText = (TextView)this.findViewById(R.id.sell_reminder_rate_tx);
		coinTypeGroup = (RadioGroup)this.findViewById(R.id.yh_market_sellgoods_rg);
		goldRadio = (RadioButton)this.findViewById(R.id.yh_market_sellgoods_goldcoin_rb);
		silverRadio = (RadioButton)this.findViewById(R.id.yh_market_sellgoods_silvercoin_rb);
		priceEdit = (EditText)this.findViewById(R.id.yh_market_sellgoods_price_et);
		coinNumberEdit = (EditText)this.findViewById(R.id.yh_market_sellgoods_coinNumber_et);
		numberLayout = (LinearLayout)this.findViewById(R.id.yh_market_sellgoods_number_ll);
		coinTypeLayout = (LinearLayout)this.findViewById(R.id.yh_market_sellgoods_rg_ll);
		priceLayout = (LinearLayout)this.findViewById(R.id.yh_market_price_ll);
		sellButton = (Button)this.findViewById(R.id.yh_market_sellgoods_sell_btn);
		goodNameText = (TextView)this.findViewById(R.id.yh_market_sellgoods_goodname_tx);
		goodImage = (ImageView)this.findViewById(R.id.yh_market_sellgoods_good_Img);
		goodPriceText = (TextView)this.findViewById(R.id.yh_market_sellgoods_goodprice_tx);
		// Both fields get watchers that call updateSubmitState, so the button and reminder follow
		// each keystroke in either field.
		coinNumberEdit.addTextChangedListener(coinNumberWatcher);

		sellButton.setOnClickListener(clickListener);
		//价格变化时刷新提交按钮状态
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field is passed on as "0", so a cleared field counts as zero and does
				// not throw when parsed.
				String coinNumbers = coinNumberEdit.getText().toString();
				String prices = priceEdit.getText().toString();
				if(TextUtils.isEmpty(coinNumbers)){
					coinNumbers = "0";

				}
				if(TextUtils.isEmpty(prices)){
					prices = "0";
				}
				updateSubmitState(coinNumbers,prices);
                mainLayout.invalidate();
			}
		});

		//确定是银币或者金币
		coinTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only these two ids set coinUnit; any other id leaves it unchanged.
				switch (checkedId) {
				case R.id.yh_market_sellgoods_goldcoin_rb :
					coinUnit = "金币";
					break;
					case R.id.yh_market_sellgoods_silvercoin_rb:
					coinUnit = "银币";
					break;
				}
                // Handler message 701 swaps the two-character unit at the end of the price line,
                // so the reminder follows a currency change without waiting for a new keystroke.
                if(sellButton.isEnabled()){
                    uiHandler.obtainMessage(701).sendToTarget();
                }
			}
		});

	}
	/**
	 * 初始化界面上的数据
	 */
	private void initGoodInfo() {
		titleBar = new BackTitleBar(SellGoodActivity.this, findViewById(R.id.yh_market_sellgoods_top));
		titleBar.titleText.setText("集市出售");
		//返回按钮监听
		titleBar.returnLayout.setOnClickListener(clickListener);
		
		// The button starts disabled for coin sales; only updateSubmitState enables it once the
		// count and price pass.
		if("yin".equals(good.getTitle())){
			sellButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
			sellButton.setEnabled(false);
			coinNumberEdit.setHint("不能少于10");
			//显示金币数量输入框
			numberLayout.setVisibility(View.VISIBLE);
			goodNameText.setText("10银币");
			goodPriceText.setText("价值1金币");
			goodImage.setImageResource(R.drawable.dark_picture_silver_two);
			//隐藏银币选择
			silverRadio.setVisibility(View.GONE);
			goldRadio.setChecked(true);
		}else if ("jin".equals(good.getTitle())) {
			sellButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
			sellButton.setEnabled(false);
			coinNumberEdit.setHint("不能少于1");
			//显示金币数量输入框
			numberLayout.setVisibility(View.VISIBLE);
			goodNameText.setText("1金币");
			goodPriceText.setText("价值10银币");;
			goodImage.setImageResource(R.drawable.dark_picture_gold_two);
			//隐藏金币选择
			goldRadio.setVisibility(View.GONE);
			silverRadio.setChecked(true);
		}else {
			//隐藏金币数量输入框
			numberLayout.setVisibility(View.GONE);
			goodNameText.setText(good.getTitle());
			// getCoinType() == 0 marks a silver-priced good and anything else gold-priced.
			// updatePriceHint branches the same way.
			if(good.getCoinType()==0){
				silverRadio.setChecked(true);
				goodPriceText.setText("价值"+CommonUtils.formatDouble(good.getPrice())+"银币");
			}else{
				goldRadio.setChecked(true);
				goodPriceText.setText("价值"+CommonUtils.formatDouble(good.getPrice())+"金币");
			}
			ImageLoader2 imageLoader = new ImageLoader2(good.getImageUrl(), good.getImageUrl());
			imageLoader.display(goodImage, 300);
		}
	}

	/**
	 * 显示帐目余额
	 */
	private void showBalance(boolean showBalance) {
		// Both balances come from the shared login user, whose values the 702 response overwrites.
		if(showBalance){
			//金币
			LogUtil.logError("nnnnnn", MyApplication.loginUser.getCoin()+"");
			// The "#,##0" format drops decimals and groups thousands, for example 12345.6 is shown
			// as 12,346.
			coinBalanceText.setText(priceFormat.format(MyApplication.loginUser.getCoin()));
			//银币
			fcoinBalanceText.setText(priceFormat.format(MyApplication.loginUser.getFcoin()));
			balanceLayout.setVisibility(View.VISIBLE);
		}else{
			balanceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理请求返回的数据
	 */
	@Override
	public void onResponse(HttpResponse res, int requestCode) {
		// The request codes match the ones passed to send: 701 for the fee rates, 702 for the
		// sale.
		switch (requestCode) {
			case 701:    //获取手续费率
				dismissProgress();
				//返回码 0, 成功
				if (res.getJson().optInt("ret") == 0) {
					LogUtil.logError("fff",""+res.getJson().toString());
					// Once rates arrive nothing refreshes the reminder here; it appears on the
					// next edit that reaches updatePriceHint.
					sellRate = JsonParser.parseRechargeRates(res.getJson());

				} else {
					// 其他错误
					showToast(res.getString("msg"));
				}
				break;
			case 702: //出售商品
				dismissProgress();
				//返回码 0, 成功
				if (res.getJson().optInt("ret") == 0) {
					showToast("已在集市上架出售");

					// Each field is copied only when the key is present and not null, so missing
					// values keep the user's current balance or level.
					if(!res.getJson().isNull("coin")){
						LogUtil.logError("wwww",""+res.getJson().optDouble("coin"));
						MyApplication.loginUser.setCoin(res.getJson().optDouble("coin"));
					}
					if(!res.getJson().isNull("fcoin")){
						MyApplication.loginUser.setFcoin(res.getJson().optDouble("fcoin"));
					}
					if(!res.getJson().isNull("user_level")){
						MyApplication.loginUser.setWorthLevel(res.getJson().optInt("user_level"));
					}
					// The user is saved after every available field has been applied, so the
					// stored copy matches the in-memory one.
					MyApplication.saveLoginUser();

					//延时一点时间再关闭
					Handler handler = new Handler();
					// The delayed message reaches uiHandler case 715, which reopens backClass with
					// position and finishes this page.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							uiHandler.obtainMessage(715).sendToTarget();
						}
					}, 800);
				} else {
					// 其他错误
					showToast(res.getString("msg"));
				}
				break;
		}
	}
	
	/**
	 * Holds the arguments captured when the dialog opened; edits made afterwards do not change
	 * what is sent.
	 */
	class CommitSell implements RevokeSaleDialog.RevokeListener {
		String coinCount ;
		double price ;

		//0 是银币单位，1 是金币单位
		int coinType ;
		//-1 表示金币出售，-2 表示银币出售,其他是集市类型
		long sellType ;

		public CommitSell(long sellType, String coinCount,double price,int coinType) {
			this.sellType = sellType;
			this.coinCount = coinCount;
			this.price = price;
			this.coinType = coinType;
		}

		@Override
		public void onConfirm() {
			showCustomProgress("commit_sell");
			ApiRequests.marketSell(sellType, coinCount,price,coinType).send(getSelf(), 702,
					"commit_sell");
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 701:
					// Replaces the last two characters with coinUnit, so the text needs at least
					// two characters and a unit of exactly two. Example: "售价100金币" with coinUnit
					// "银币" becomes "售价100银币".
					StringBuilder sb = new StringBuilder(sellPriceText.getText().toString());
					sb.replace(sb.length()-2, sb.length(),coinUnit);
					sellPriceText.setText(sb);
					break ;
				case 711:
					double goldRate1=(Double) msg.obj;
					BigDecimal totalValue=new BigDecimal(String.valueOf(good.getPrice()));
					totalValue=totalValue.multiply(new BigDecimal("10"));

					BigDecimal goldRate=new BigDecimal(goldRate1+"");
					BigDecimal pay=totalValue.subtract(totalValue.multiply(new BigDecimal("1").subtract(goldRate)).setScale(0, BigDecimal.ROUND_FLOOR));
					break;
				case 712:
					double minGoldRate1=(Double) msg.obj;
					break;
				case 713:
					double silverRate1=(Double) msg.obj;
					BigDecimal totalValue2=new BigDecimal(String.valueOf(good.getPrice()));
					BigDecimal silverRate=new BigDecimal(silverRate1+"");
					BigDecimal pay1=totalValue2.subtract(totalValue2.multiply(new BigDecimal("1").subtract(silverRate)).setScale(0, BigDecimal.ROUND_FLOOR));
					break;
				case 714:
					double minSilverRate1=(Double) msg.obj;
					break;
				case 715:
                    // position is concatenated with "", so a null position is sent as the text
                    // "null".
                    startPageSingleTopWithExtra(backClass, "notify", position+"");
                    finish();
					break;
			}
		};
	};

	/** 点击事件监听器 **/
	View.OnClickListener clickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.yh_market_sellgoods_sell_btn: //集市出售点击
					// The good's title decides which rules validateInput applies; the dialog opens
					// only when they pass.
					if(validateInput(good.getTitle())){
						showSellConfirmDialog();
					}
					break;
				case R.id.yh_market_return_ll: //顶部的返回
					startPageSingleTopWithExtra(backClass, "notify", null);
					finish();
					break ;
			}
		}
	};

	/**
	 * 监听金币数量的情况
	 */
	TextWatcher coinNumberWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		@Override
		public void afterTextChanged(Editable s) {
			String coinNumbers = coinNumberEdit.getText().toString();
			String prices = priceEdit.getText().toString();
			if(TextUtils.isEmpty(coinNumbers)){
				coinNumbers = "0";
			}
			if(TextUtils.isEmpty(prices)){
				prices = "0";
			}
			//刷新界面
			updateSubmitState(coinNumbers,prices);
		}
	};
	
	/**** 更新提交按钮的 显示状态 ***/
	protected void updateSubmitState(String coinNumb,String priceNumb) {
		
		// Both strings must parse as decimals. Callers substitute "0" for empty fields, and text
		// that is not a number leaves the button disabled.
		BigDecimal coinNumber;
		BigDecimal priceNumber;
		// Parsing both strings first means no later branch sees a malformed number, and every
		// failure path below leaves the same disabled, hidden state.
		try {
			coinNumber = new BigDecimal(coinNumb);
			priceNumber = new BigDecimal(priceNumb);
		} catch (NumberFormatException e) {
			sellButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
			sellButton.setEnabled(false);
			reminderLayout.setVisibility(View.GONE);
			mainLayout.postInvalidate();
			return;
		}
		// The price may be at most 999999; compareTo returning 1 means strictly greater, so 999999
		// itself passes.
		BigDecimal isbiggerprice = new BigDecimal("999999");
		
		boolean has_price = false; //有没有填价格，且不超过999999
		//选择的费用（是金币还是银币）
		boolean hasCoinType = false;
		boolean fivekBiggerThan10 = false;
		// No currency chosen leaves hasCoinType false, so the button cannot be enabled before a
		// radio is checked.
		if (!TextUtils.isEmpty(coinUnit)) {
			hasCoinType = true;
		}
		if("yin".equals(good.getTitle())){//只能10以上金币数量
			// compareTo not returning -1 means the count is at least 10. Example: 10 gives 0 and
			// passes, 9.5 gives -1 and fails.
			if (coinNumber.subtract(new BigDecimal("10")).compareTo(new BigDecimal("0")) != -1) {
				//可以出售真货币类型
				fivekBiggerThan10 = true;
			}else{
				fivekBiggerThan10=false;
			}
			
			// The emptiness test reads the field itself, because callers have already turned an
			// empty price into "0", which would otherwise pass.
			if (priceNumber.compareTo(isbiggerprice)==1 || TextUtils.isEmpty(priceEdit.getText()+"")) {
				has_price=false;
			}else{
				has_price=true;
			}
			
			// All three checks must hold; the hint is drawn only on this path, and the reminder is
			// hidden on every other.
			if(fivekBiggerThan10 && has_price && hasCoinType){
				sellButton.setBackgroundResource(R.drawable.btn_financial_management_top_up);
				sellButton.setEnabled(true);
				updatePriceHint(coinNumber,"yin");
			}else {
				sellButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
				sellButton.setEnabled(false);
                reminderLayout.setVisibility(View.GONE);
                mainLayout.postInvalidate();
			}
		}else if ("jin".equals(good.getTitle())) {//只能1以上的金币数量
			// Same test with a minimum of 1, so 1 passes and 0.5 fails.
			if (coinNumber.subtract(new BigDecimal("1")).compareTo(new BigDecimal("0")) != -1) {
				//可以出售真货币类型
				fivekBiggerThan10 = true;
			}else{
				fivekBiggerThan10=false;
			}
			
			if (priceNumber.compareTo(isbiggerprice)==1 || TextUtils.isEmpty(priceEdit.getText()+"")) {
				has_price=false;
			}else{
				has_price=true;
			}
			
			if(fivekBiggerThan10 && has_price && hasCoinType){
				sellButton.setBackgroundResource(R.drawable.btn_financial_management_top_up);
				sellButton.setEnabled(true);
				updatePriceHint(coinNumber,"jin");
			}else {
				sellButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
				sellButton.setEnabled(false);
                reminderLayout.setVisibility(View.GONE);
                mainLayout.postInvalidate();
			}
		}else{//这里是如果不是金币和银币的情况
			// Ordinary goods have no count rule; only the price cap, a non-empty price and a
			// chosen currency matter.
			if (priceNumber.compareTo(isbiggerprice)==1 || TextUtils.isEmpty(priceEdit.getText()+"")) {
				has_price=false;
			}else{
				has_price=true;
			}
			
			if(has_price && hasCoinType){
				sellButton.setBackgroundResource(R.drawable.btn_financial_management_top_up);
				sellButton.setEnabled(true);
				updatePriceHint(coinNumber,"");
			}else {
				sellButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
				sellButton.setEnabled(false);
                reminderLayout.setVisibility(View.GONE);
                mainLayout.postInvalidate();
			}
		}
	}

    /**
     * Builds the values sent for the sale. coinType is 0 for a silver price and 1 for a gold one,
     * so a "jin" sale sends 0 and a "yin" sale sends 1, matching the currency each may be sold
     * for.
     */
    protected void showSellConfirmDialog() {
		// Market goods are submitted with getId() as the sell type. Coin sales override it
		// with -1 (gold) or -2 (silver).
		long sellType = good.getId();
		
		String coinCount = ""; //金币数量
		double price = 0;	//价格
		
		//性质 0或者1
		int coinType = 0;//0表示银币，1表示金币
		
		// validateInput has already rejected an empty price, so this parse gets text.
		price = Double.parseDouble(priceEdit.getText().toString());
		//金币
		if("jin".equals(good.getTitle())){
			coinCount = coinNumberEdit.getText().toString();
			//-1 表示金币出售
			sellType = -1;
		}else if ("yin".equals(good.getTitle())){
			coinCount = coinNumberEdit.getText().toString();
			//-2 表示银币出售
			sellType = -2;
			coinType = 1;
		}else if(goldRadio.getId() == coinTypeGroup.getCheckedRadioButtonId()){
			coinType = 1;
		}else if (silverRadio.getId() != coinTypeGroup.getCheckedRadioButtonId()){
			showToast("请选择售价币种");
			return ;
		}

		confirmDialog = new RevokeSaleDialog(R.style.Dialog, getSelf());
		fillConfirmDialog(priceEdit.getText().toString(),coinType);
		if (!confirmDialog.isShowing()) {
			confirmDialog.show();
		}
		// The listener carries the values computed here into the request once the user confirms.
		confirmDialog.setListener(new CommitSell(sellType, coinCount,price,coinType));
	
	}

	/**
	 * Example: price "50" with coinType 1 shows "售价是50金币"; any non-zero type counts as gold.
	 */
	private void fillConfirmDialog(String price, int coinType) {
		confirmDialog.confirmButton.setText("确认出售");
		confirmDialog.titleText.setText("集市出售");;

		String name;
		if (coinType == 0) {
			name = price + "银币";
		} else {
			name = price + "金币";
		}
		confirmDialog.descriptionText.setText("售价是" + name);
	}
	
	/**
	 * 验证输入框输入内容是否合法
	 * @return 合法返回true
	 */
	protected boolean validateInput(String position) {
		// The position parameter receives the good's title, and a toast is shown for the first
		// rule that fails.
		boolean isvilid = true;
		
		boolean hasCoin = true;
		String coinString = "";
		
		String priceString = priceEdit.getText().toString();
		String coinNumberString = coinNumberEdit.getText().toString();
		
		// Coin sales need a minimum count, 1 for gold coins and 10 for silver; coinString only
		// feeds the toast text.
		if("jin".equals(position)){ //金币
			coinString = "1";
			hasCoin = hasEnoughCoins(coinNumberString,1, position);
		}else if ("yin".equals(position)) { //银币
			coinString = "10";
			hasCoin = hasEnoughCoins(coinNumberString,10, position);
		}else{ //剩下其他的集市的点击
			// Ordinary goods return here after checking only that a price was entered.
			if(TextUtils.isEmpty(priceString)){
				isvilid=false;
				showToast("售价不能为空");
			}
			return isvilid;
		}
		
		// hasEnoughCoins treats an empty count as 0, which already fails the minimum, so an empty
		// count is reported with the same message.
		if(!hasCoin){
			isvilid=false;
			showToast("输入最少数量为"+coinString);
		}else if (TextUtils.isEmpty(coinNumberString)) {
			isvilid=false;
			showToast("输入最少数量为"+coinString);
		} else if(TextUtils.isEmpty(priceString)) {
			isvilid=false;
			showToast("售价不能为空");
		}
		
		return isvilid;
	}
	
	/**
	 * 判断输入的数量是否达到最少数量
	 */
	private boolean hasEnoughCoins(String coinsNum,long comparNum,String position) {
		boolean haveenough = true;
		// The count must be empty or a decimal string; empty is read as 0.
		if(TextUtils.isEmpty(coinsNum)){
			coinsNum = "0";
		}
		
		BigDecimal coinNumber = new BigDecimal(coinsNum);
		
		if("yin".equals(position)){ //银币
			// Subtracting and comparing with zero means the count is short when it is below
			// comparNum. Example: "9" against 10 gives -1, so false.
			if(coinNumber.subtract(new BigDecimal(comparNum+"")).compareTo(new BigDecimal("0")) == -1){
				haveenough = false;
			}
		}else if ("jin".equals(position)) { //金币
			if(coinNumber.subtract(new BigDecimal(comparNum+"")).compareTo(new BigDecimal("0")) == -1){
				haveenough = false;
			}
		}else{
			haveenough = false;
		}
		
		return haveenough;
	}
	
	/**** 更新提示文字内容 ***/
    private void updatePriceHint(BigDecimal coinCount,String position) {
        // Called only from updateSubmitState after the button is enabled; it fills both reminder
        // lines and shows the reminder.
        BigDecimal price = new BigDecimal("0");
        BigDecimal rate = new BigDecimal("0");
        String priceHintStr = getResources().getString(R.string.sell_price);
        String rateHintStr = getResources().getString(R.string.sell_percentage);

        // coinUnit is refreshed from the checked radio, so the price line always carries the unit
        // selected now.
        if(goldRadio.getId() == coinTypeGroup.getCheckedRadioButtonId()){
            coinUnit = "金币";
        }else if (silverRadio.getId() == coinTypeGroup.getCheckedRadioButtonId()){
            coinUnit = "银币";
        }

        // Without rates no fee can be shown, so the reminder stays hidden until request 701 has
        // succeeded.
        if(sellRate == null){
            reminderLayout.setVisibility(View.GONE);
            mainLayout.postInvalidate();
            return;
        }

        if("yin".equals(position)){ //银币
            if(sellRate.getFRate() != null){
                // The rate is built from its string form, so 0.9 becomes exactly 0.9 rather than
                // the binary expansion new BigDecimal(double) would give.
                rate = new BigDecimal("1").subtract(new BigDecimal(sellRate.getFRate()+""));
                // Example: count 25 and getFRate() 0.9 give floor(25 × 0.1) = 2, and 25 − 2 = 23
                // is shown in 银币.
                BigDecimal actualSellCoinNumber = coinCount.multiply(rate).setScale(0, BigDecimal.ROUND_FLOOR);
                BigDecimal handFee = coinCount.subtract(actualSellCoinNumber);
                sellPriceText.setText(String.format(priceHintStr, priceEdit.getText()+coinUnit));
                rateText.setText(String.format(rateHintStr, CommonUtils.formatDouble(handFee.doubleValue()))+"银币");
                reminderLayout.setVisibility(View.VISIBLE);
                mainLayout.postInvalidate();
            }else{
                sellPriceText.setText(String.format(priceHintStr, priceEdit.getText()+coinUnit));
                // With no silver rate a fixed fee from getSilverFee() is shown instead of a
                // computed one.
                rateText.setText(String.format(rateHintStr, CommonUtils.formatDouble(sellRate.getSilverFee().doubleValue()))+"银币");
                reminderLayout.setVisibility(View.VISIBLE);
                mainLayout.postInvalidate();
            }
        }else if ("jin".equals(position)) { //金币
            // This branch tests and computes with getHRate().
            if(sellRate.getHRate() != null){
                rate = new BigDecimal("1").subtract(new BigDecimal(sellRate.getHRate()+""));
                // Gold counts are multiplied by 10 so the line is in 银币, matching the "1金币 /
                // 价值10银币" labels. Example: count 3 and getHRate() 0.9 give floor(30 × 0.1)
                // = 3, and 27 is shown.
                BigDecimal handFee = coinCount.multiply(new BigDecimal("10")).multiply(rate).setScale(0, BigDecimal.ROUND_FLOOR);
                BigDecimal actualSellCoinNumber = coinCount.multiply(new BigDecimal("10")).subtract(handFee);
                sellPriceText.setText(String.format(priceHintStr, priceEdit.getText()+coinUnit));
                rateText.setText(String.format(rateHintStr, CommonUtils.formatDouble(actualSellCoinNumber.doubleValue()))+"银币");
                reminderLayout.setVisibility(View.VISIBLE);
                mainLayout.postInvalidate();
            }else{
                sellPriceText.setText(String.format(priceHintStr, priceEdit.getText()+coinUnit));
                // With no gold rate a fixed fee from getGoldFee() is shown, still labelled 银币.
                rateText.setText(String.format(rateHintStr, CommonUtils.formatDouble(sellRate.getGoldFee().doubleValue()))+"银币");
                reminderLayout.setVisibility(View.VISIBLE);
                mainLayout.postInvalidate();
            }
        }else{ //剩下其他的集市的点击
            // Ordinary goods compute the fee from the good's own price, not from the entered
            // price, and the coinCount argument is not used.
            if(good.getCoinType() == 0){
                if(sellRate.getFRate() != null){
                    BigDecimal sellCount = new BigDecimal(good.getPrice()+"");
                    rate = new BigDecimal("1").subtract(new BigDecimal(sellRate.getFRate()+""));
                    // Example: price 55 and getFRate() 0.9 give floor(55 × 0.1) = 5, and 55 − 5 =
                    // 50 is shown.
                    BigDecimal handFee = sellCount.multiply(rate).setScale(0, BigDecimal.ROUND_FLOOR);
                    BigDecimal actualSellCoinNumber = sellCount.subtract(handFee);
                    sellPriceText.setText(String.format(priceHintStr, priceEdit.getText()+coinUnit));
                    rateText.setText(String.format(rateHintStr, CommonUtils.formatDouble(actualSellCoinNumber.doubleValue()))+"银币");
                    reminderLayout.setVisibility(View.VISIBLE);
                    mainLayout.postInvalidate();
                }else{
                    sellPriceText.setText(String.format(priceHintStr, priceEdit.getText()+coinUnit));
                    rateText.setText(String.format(rateHintStr, CommonUtils.formatDouble(sellRate.getSilverFee().doubleValue()))+"银币");
                    reminderLayout.setVisibility(View.VISIBLE);
                    mainLayout.postInvalidate();
                }
            }else{
                if(sellRate.getHRate() != null){
                    BigDecimal sellCount = new BigDecimal(good.getPrice()+"");
                    rate = new BigDecimal("1").subtract(new BigDecimal(sellRate.getHRate()+""));
                    // Gold-priced goods are scaled by 10 into 银币 first. Example: total 2 and
                    // getHRate() 0.9 give floor(20 × 0.1) = 2, and 18 is shown.
                    BigDecimal handFee = sellCount.multiply(new BigDecimal("10"))
                            .multiply(rate).setScale(0, BigDecimal.ROUND_FLOOR);
                    BigDecimal actualSellCoinNumber = sellCount.multiply(new BigDecimal("10")).subtract(handFee);
                    sellPriceText.setText(String.format(priceHintStr, priceEdit.getText()+coinUnit));
                    rateText.setText(String.format(rateHintStr, CommonUtils.formatDouble(actualSellCoinNumber.doubleValue()))+"银币");
                    reminderLayout.setVisibility(View.VISIBLE);
                    mainLayout.postInvalidate();
                }else{
                    // Fixed gold fee again when getHRate() is null.
                    sellPriceText.setText(String.format(priceHintStr, priceEdit.getText()+coinUnit));
                    rateText.setText(String.format(rateHintStr, CommonUtils.formatDouble(sellRate.getGoldFee().doubleValue()))+"银币");
                    reminderLayout.setVisibility(View.VISIBLE);
                    mainLayout.postInvalidate();
                }
            }
        }
    }
	
	/**
	 * Shared by both balance lines; it rounds to whole coins and adds thousands separators.
	 */
	private Format priceFormat = new DecimalFormat("#,##0");
}

/*
 * Shows one owned goods item in a dialog (its image, title, gold or silver price and any worth or
 * glamour bonus) and turns taps into Handler messages for the owner: 662 equip, 661 unload, 663
 * send and 123 ask for a recipient. The constructor picks one of three button panels. upLayout is
 * for an item already equipped. downLayout, with a recipient row, is used when
 * MyApplication.userSettings holds a default recipient. allLayout is used otherwise.
 * setSelectedTarget later moves the dialog from the allLayout state to the downLayout state once a
 * recipient is known.
 */
package cn.pelderix.meetoftuhao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;

public class GoodsDetailDialog extends Dialog{

	private Handler handler;
	private LinearLayout unloadButton, equipButton, sendButton, homeButton;
	private ImageView returnImage;
	private LinearLayout dismissLayout, systemLayout, marketLayout;
	private TextView nameText, priceText, addWorthText, addGlamourText, giveNameText, flagText;
	private SystemListener systemListener;
	private MarketListener marketListener;
	private SimpleDraweeView goodsImage;
	private LinearLayout allLayout, downLayout, upLayout;
	private LinearLayout giveWhoLayout, giveSelectLayout;
	private LinearLayout giveWhoLayout2, anonymousLayout;
	private CheckBox anonymousCheckBox;
	
	private Window window = null;
	private TradeRecord2 goods;
	private Context context;
	private View contentView;
	/**
	 * Recipient sent as the object of message 663; it is taken from MyApplication.userSettings in
	 * the constructor or replaced by setSelectedTarget.
	 */
	private UserInfo2 selectedTarget;
	
	public GoodsDetailDialog(Context context, int theme, TradeRecord2 goods, Handler handler){
		super(context, theme);
		this.goods = goods;
		this.context = context;
		this.handler = handler;
		
		this.setCanceledOnTouchOutside(true);
		contentView = LayoutInflater.from(this.context).inflate(R.layout.yh_user_goods_detail_dialog, null);
		setContentView(contentView);
		giveNameText = (TextView) contentView.findViewById(R.id.goods_dialog_give_name_tx);
		giveSelectLayout = (LinearLayout) contentView.findViewById(R.id.goods_dialog_give_select_ly);
		giveWhoLayout = (LinearLayout) contentView.findViewById(R.id.goods_dialog_give_who_ly);
		nameText = (TextView) contentView.findViewById(R.id.goods_dialog_name_tx);
		priceText = (TextView) contentView.findViewById(R.id.goods_dialog_price_tx);
		flagText = (TextView) contentView.findViewById(R.id.goods_dialog_flag_tx);
		addGlamourText = (TextView) contentView.findViewById(R.id.goods_dialog_add_glamour_tx);
		addWorthText = (TextView) contentView.findViewById(R.id.goods_dialog_add_worth_tx);
		unloadButton = (LinearLayout) contentView.findViewById(R.id.goods_dialog_unload_btn);
		equipButton = (LinearLayout) contentView.findViewById(R.id.goods_dialog_equip_btn);
		sendButton = (LinearLayout) contentView.findViewById(R.id.goods_dialog_send_btn);
		homeButton = (LinearLayout) contentView.findViewById(R.id.goods_dialog_home_btn);
		goodsImage = (SimpleDraweeView) contentView.findViewById(R.id.goods_dialog_img);
		returnImage = (ImageView) contentView.findViewById(R.id.goods_dialog_retun_img);
		
		allLayout = (LinearLayout) contentView.findViewById(R.id.goods_dialog_all_ly);
		downLayout = (LinearLayout) contentView.findViewById(R.id.goods_dialog_down_ll);
		upLayout = (LinearLayout) contentView.findViewById(R.id.goods_dialog_up_ll);
		dismissLayout = (LinearLayout) contentView.findViewById(R.id.goods_dialog_dimiss_ll);
		systemLayout = (LinearLayout) contentView.findViewById(R.id.goods_dialog_system_ll);
		marketLayout = (LinearLayout) contentView.findViewById(R.id.goods_dialog_market_ll);
		
		giveWhoLayout2 = (LinearLayout) contentView.findViewById(R.id.goods_dialog_give_who_ll2);
		anonymousLayout = (LinearLayout) contentView.findViewById(R.id.goods_dialog_anonymous_ll);
		anonymousCheckBox = (CheckBox) contentView.findViewById(R.id.goods_dialog_anonymous_btn);
		anonymousCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Asks for a new layout pass each time the checked state flips, whether the box
				// itself or the wider anonymousLayout row was tapped.
				buttonView.requestLayout();
			}
		});
		
		window = getWindow();
		// The dialog spans the full window width and takes only the height its content needs.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		// The stored image URL goes through CommonUtils.ensureHttpUrl before it is parsed and
		// handed to the Fresco view.
		goodsImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(goods.getImageUrl())));
		nameText.setText(goods.getTitle());
		
		// Coin type 1 is shown as a gold price in orange; every other value is treated as silver
		// and shown in grey.
		if(goods.getCoinType()==1){
			priceText.setTextColor(Color.parseColor("#f38a46"));
			priceText.setText("价值："+formatNumber(goods.getPrice())+"金币");
		} else {
			priceText.setTextColor(Color.parseColor("#a7a6a8"));
			priceText.setText("价值："+formatNumber(goods.getPrice())+"银币");
		}
		
		// An added worth of 0 hides the worth bonus. Otherwise it shows through formatNumber, e.g.
		// 25000 gives "+2.5万身价".
		if(goods.getAddWorth()==0){
			addWorthText.setVisibility(View.GONE);
		} else {
			addWorthText.setVisibility(View.VISIBLE);
			addWorthText.setText("+"+formatNumber(goods.getAddWorth())+"身价");
		}
		if(goods.getAddGlamour()==0){
			addGlamourText.setVisibility(View.GONE);
		} else {
			addGlamourText.setVisibility(View.VISIBLE);
			addGlamourText.setText("+"+formatNumber(goods.getAddGlamour())+"魅力");
		}
		
		// An equipped item (isEquip 1) shows only the upLayout panel and the flag text; the
		// recipient row is made INVISIBLE rather than GONE, so it still keeps its space.
		if(1 == goods.getIsEquip()){
			allLayout.setVisibility(View.GONE);
			upLayout.setVisibility(View.VISIBLE);
			flagText.setVisibility(View.VISIBLE);
			downLayout.setVisibility(View.GONE);
			giveWhoLayout.setVisibility(View.INVISIBLE);
		}else{
			flagText.setVisibility(View.GONE);
			// With a default recipient already stored in MyApplication.userSettings, the dialog
			// opens straight in the send state and shows that user's nickname.
			if(MyApplication.userSettings!=null){
				selectedTarget = MyApplication.userSettings;
				
				giveWhoLayout.setVisibility(View.VISIBLE);
				upLayout.setVisibility(View.GONE);
				allLayout.setVisibility(View.GONE);
				downLayout.setVisibility(View.VISIBLE);
				
				giveNameText.setText(MyApplication.userSettings.getNickname());
				giveWhoLayout2.setOnClickListener((new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						// Tapping the recipient row opens ChoiceFollowActivity for a result under
						// request code 222; the cast requires the dialog to be built with an
						// Activity context.
						Intent i = new Intent(GoodsDetailDialog.this.context,ChoiceFollowActivity.class);
						((Activity) GoodsDetailDialog.this.context).startActivityForResult(i, 222);
					}
				}));
				
			} else {
				giveWhoLayout.setVisibility(View.INVISIBLE);	
				allLayout.setVisibility(View.VISIBLE);
				upLayout.setVisibility(View.GONE);
				downLayout.setVisibility(View.GONE);
				flagText.setVisibility(View.GONE);
				
				// With no recipient yet, the select prompt hands the goods record to the handler
				// as message 123 and leaves the choice to the owner.
				giveSelectLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GoodsDetailDialog.this.handler.obtainMessage(123,goods).sendToTarget();
					}
				});
			}
		}
		
		dismissLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailDialog.this.dismiss();	
			}
		});
	
		returnImage.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				GoodsDetailDialog.this.dismiss();	
			}
		});
		
		equipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Equip and unload send bare messages 662 and 661; the goods record is not
				// attached, and the dialog closes right after.
				GoodsDetailDialog.this.handler.obtainMessage(662).sendToTarget();
				GoodsDetailDialog.this.dismiss();
			}
		});
		
		unloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailDialog.this.handler.obtainMessage(661).sendToTarget();
				GoodsDetailDialog.this.dismiss();
			}
		});
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// allLayout is visible only while no recipient has been chosen, so its visibility
				// serves as the "recipient picked" check, and in that state the tap only shows a
				// toast.
				if(allLayout.getVisibility()==View.VISIBLE){
					Toast.makeText(GoodsDetailDialog.this.context, "请选好友", Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is dismissed before the message goes out; message 663 carries arg1 0,
				// arg2 1 for an anonymous gift or 0 otherwise, and the recipient as obj.
				GoodsDetailDialog.this.dismiss();
				if(GoodsDetailDialog.this.handler!=null){
					int anonymous = anonymousCheckBox.isChecked()?1:0;
					GoodsDetailDialog.this.handler.obtainMessage(663,0,anonymous,selectedTarget).sendToTarget();
				}
			}
		});
		
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	    		intent.setClass(GoodsDetailDialog.this.context, MeHomeActivity.class);
	    		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MeHomeActivity in the task to the
	    		// front and finishes the activities above it, instead of stacking another copy.
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		GoodsDetailDialog.this.context.startActivity(intent);
	    		GoodsDetailDialog.this.dismiss();
			}
		});
		
		//跳系统市场
		systemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// systemListener is called without a null check, so setSystemListener must be
				// called before this layout can be tapped; the same holds for marketListener
				// below.
				systemListener.onSystemAction();
				GoodsDetailDialog.this.dismiss();
			}
		});
		
		marketLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				marketListener.onMarketAction();
				GoodsDetailDialog.this.dismiss();
			}
		});
		
		anonymousLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the wider anonymous row toggles the checkbox, which also fires its
				// change listener.
				if(anonymousCheckBox.isChecked()){
					anonymousCheckBox.setChecked(false);
				} else {
					anonymousCheckBox.setChecked(true);
				}
				
			}
		});
	}
	
	//设置数字格式，把大于等于1万的数据转换成万单位的数据，小于1万的数据不做改变,无小数点
	public String formatNumber(double x) {
        // At 10000 and above the value is divided by 10000 and appended as a plain double with
        // "万", e.g. 12000 gives "1.2万"; below that DecimalFormat "#" prints a whole number, e.g.
        // 520 gives "520" and 99.6 gives "100".
        DecimalFormat df = new DecimalFormat("#");
        DecimalFormat df1 = new DecimalFormat("#");
        if (x >= 10000) {
            return (x / 10000)+ "万";
        }
        return df.format(x);
    }
	
	/**
	 * Called by the owner with a chosen, non-null recipient. It switches to the send panel and
	 * keeps the recipient both for message 663 and in the row's tag. It also attaches the picker
	 * click to the recipient row, which the no-recipient branch of the constructor never does.
	 */
	public void setSelectedTarget(UserInfo2 target){
		selectedTarget = target;
		allLayout.setVisibility(View.GONE);
		downLayout.setVisibility(View.VISIBLE);
		giveWhoLayout.setVisibility(View.VISIBLE);
		giveWhoLayout.setTag(target);
		giveWhoLayout2.setOnClickListener((new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GoodsDetailDialog.this.context,ChoiceFollowActivity.class);
				((Activity) GoodsDetailDialog.this.context).startActivityForResult(i, 222);
			}
		}));
		
		giveNameText.setText(target.getNickname());
	}
	
	public void setSystemListener(SystemListener l){
		systemListener = l;
	}
	
	public void setMarketListener(MarketListener l){
		marketListener = l;
	}
	
	/**
	 * Callbacks for the system and market layouts; each tap calls its callback first and then
	 * dismisses the dialog.
	 */
	public interface SystemListener{
		public void onSystemAction();
	}
	
	public interface MarketListener{
		public void onMarketAction();
	}
}

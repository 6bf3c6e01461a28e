/*
 * Builds the dialog for putting an item up in the market from one trade record. The constructor
 * inflates the layout, finds every view, fills title, image, value and bonus from the record, and
 * wires all click handling, so only the two listener setters remain to call. Equipment and
 * non-equipment records show different halves of the layout. The system and market choices call
 * their listeners and close the dialog, the equip area posts a message to the handler passed in,
 * and the close icon and check area only close it.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;

/**
 * 上架集市弹框
 *
 * 
 */

public class SellGoodsDialog extends Dialog {

	public Context context;
	private Window window = null;
	private TradeRecord2 goods;

	public SimpleDraweeView goodsImage;
	public TextView titleText, currencyText, valueText, worthText, glamourText, addText;
	public ImageView dismissImage;
	public LinearLayout upLayout;
	public LinearLayout systemLayout ;
	public TextView hintText ;
	public LinearLayout marketLayout, downLayout;
	public View contentView;
	public LinearLayout checkLayout;
	public LinearLayout equipLayout ;
	public RelativeLayout priceLayout ;

	private Handler handler;
	private SystemClickListener systemListener;
	private MarketClickListener marketListener;

	/**
	 * goods is read inside the constructor and handler by the equip click, so neither may be null;
	 * context comes before theme here.
	 */
	public SellGoodsDialog(Context context, int theme, TradeRecord2 goods,
			Handler handler) {
		super(context, theme);
		this.context = context;
		this.goods = goods;
		this.handler = handler;
		setCanceledOnTouchOutside(true);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.yh_market_sellgoods_dialog, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
		window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		goodsImage = (SimpleDraweeView) contentView
				.findViewById(R.id.sellgoods_dialog_goods_img);
		titleText = (TextView) contentView
				.findViewById(R.id.sellgoods_dialog_title_tx);
		currencyText = (TextView) contentView
				.findViewById(R.id.sellgoods_dialog_useyn_tx);
		valueText = (TextView) contentView
				.findViewById(R.id.sellgoods_dialog_govalue_tx);
		worthText = (TextView) contentView
				.findViewById(R.id.sellgoods_dialog_worth_tx);
		glamourText = (TextView) contentView
				.findViewById(R.id.sellgoods_dialog_glamour_tx);
		addText = (TextView) contentView
				.findViewById(R.id.sellgoods_dialog_add_tx);
		hintText = (TextView) contentView
				.findViewById(R.id.sellgoods_dialog_hint_tx);
		dismissImage = (ImageView) contentView
				.findViewById(R.id.sellgoods_dialog_dismiss_img);
		upLayout = (LinearLayout) contentView
				.findViewById(R.id.sellgoods_dialog_up_ll);
		systemLayout = (LinearLayout) contentView
				.findViewById(R.id.sellgoods_dialog_system_ll);
		marketLayout = (LinearLayout) contentView
				.findViewById(R.id.sellgoods_dialog_market_ll);
		downLayout = (LinearLayout) contentView
				.findViewById(R.id.sellgoods_dialog_down_ll);
		checkLayout = (LinearLayout) contentView
				.findViewById(R.id.sellgoods_dialog_check_ll);
		equipLayout = (LinearLayout) contentView
				.findViewById(R.id.sellgoods_dialog_equip_ll);
		priceLayout = (RelativeLayout) contentView
				.findViewById(R.id.sellgoods_dialog_price_rl);
		
		titleText.setText(goods.getTitle());
		goodsImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(goods.getImageUrl())));
		// Only an isEquip of exactly 1 counts as equipment, and it shows the currency text and
		// hint and swaps the up area for the down area. Any other value does the reverse, but the
		// hint becomes INVISIBLE rather than GONE, so it still takes its space.
		if (goods.getIsEquip() == 1) {
			currencyText.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			upLayout.setVisibility(View.GONE);
			downLayout.setVisibility(View.VISIBLE);
		} else {
			currencyText.setVisibility(View.GONE);
			hintText.setVisibility(View.INVISIBLE);
			upLayout.setVisibility(View.VISIBLE);
			downLayout.setVisibility(View.GONE);
		}
		// A coinType of 1 labels the value in orange as gold coins (金币); every other type is shown
		// in grey as silver coins (银币).
		if(goods.getCoinType()==1){
			valueText.setTextColor(Color.parseColor("#f38a46"));
			valueText.setText("价值："+formatValue(goods.getPrice())+"金币");
		}else{
			valueText.setTextColor(Color.parseColor("#7a7a7a"));
			valueText.setText("价值："+formatValue(goods.getPrice())+"银币");
		}
		
		// The added worth feeds the 身价 bonus and the added glamour the 魅力 bonus. When both are non-zero, each has
		// its own text; when only one is, the single addText shows it.
		if(goods.getAddWorth()!=0 && goods.getAddGlamour()!=0){
			addText.setVisibility(View.GONE);
			glamourText.setVisibility(View.VISIBLE);
			worthText.setVisibility(View.VISIBLE);
			worthText.setText("+"+goods.getAddWorth()+"身价");
			glamourText.setText("+"+goods.getAddGlamour()+"魅力");
		}else if(goods.getAddWorth()!=0 && goods.getAddGlamour()==0){
			addText.setVisibility(View.VISIBLE);
			glamourText.setVisibility(View.GONE);
			worthText.setVisibility(View.GONE);
			addText.setText("+"+goods.getAddWorth()+"身价");
		}else if(goods.getAddWorth()==0 && goods.getAddGlamour()!=0){
			addText.setVisibility(View.VISIBLE);
			glamourText.setVisibility(View.GONE);
			worthText.setVisibility(View.GONE);
			addText.setText("+"+goods.getAddGlamour()+"魅力");
		}else{
			// With both bonuses zero, the whole price row is hidden and none of the bonus texts
			// are set.
			priceLayout.setVisibility(View.GONE);
		}
		systemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The system and market listeners are called without a null check, so both setters
				// must run before the dialog is shown; each callback fires before the dismissal.
				systemListener.onSystemClick();
				dismiss();
			}
		});
		marketLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				marketListener.onMarketClick();
				dismiss();
			}
		});
		dismissImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		checkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		equipLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends a message whose what is 333 to the handler given at construction, which
				// delivers it on that handler's thread.
				handler.obtainMessage(333).sendToTarget();
				dismiss();
			}
		});
		
	}

	
	 /**
	  * Formats a price with no decimals, switching to units of ten thousand (万) from 10000 up. For
	  * 25000 it returns CommonUtils.formatDouble(2.5) followed by 万. Below 10000,
	  * DecimalFormat("#") rounds half-even with no grouping, so 1234.5 gives "1234" and 9999.6
	  * gives "10000" rather than a 万 value.
	  */
	 public String formatValue(double value){
		  DecimalFormat df = new DecimalFormat("#");
			DecimalFormat df1 = new DecimalFormat("#");
        if(value>=10000){
      	  return  CommonUtils.formatDouble(value/10000)+"万";
        }else{
      	  return df1.format(value);
        }
	    }


	 public interface SystemClickListener {
		 void onSystemClick();
	 }

	 public void setSystemListener(SystemClickListener systemListener) {
		 this.systemListener = systemListener;
	 }

	 public interface MarketClickListener {
		 void onMarketClick();
	 }

	 public void setMarketListener(MarketClickListener marketListener) {
		 this.marketListener = marketListener;
	 }

}

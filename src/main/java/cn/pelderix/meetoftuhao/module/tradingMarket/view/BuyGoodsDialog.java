/*
 * Builds the order confirmation dialog. The constructor inflates its layout at full width, looks
 * up its views into public fields for the caller to fill with goods, price, seller and balance
 * details, then wires the buttons. Cancel only dismisses; confirm calls the confirm listener and
 * then dismisses; tapping the seller area dismisses first and then calls the seller listener.
 * Listeners are supplied afterwards through the two setters.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 下单弹框
 * 
 * 
 */

public class BuyGoodsDialog extends Dialog {

	public Context context;
	private Window window = null;

	public SimpleDraweeView goodsImage;
	public TextView priceText, sellerText, balanceText,
			nameText, numberText, addWorthText,addGlamourText,originalPriceText,addText ;
	public Button confirmButton, cancelButton;
	public View contentView;
	public LinearLayout sellerLayout;
	public RelativeLayout addLayout;

	private ConfirmListener confirmListener;
	private SellerListener sellerListener;

	/**
	 * Takes the theme before the context, the reverse of SellGoodsDialog's order; a tap outside
	 * the dialog cancels it.
	 */
	public BuyGoodsDialog(int theme, Context context) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.yh_market_buygoods_dialog, null);
		setContentView(contentView);
		window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initViews();

		addListeners();
	}

	private void initViews() {
		cancelButton = (Button) contentView
				.findViewById(R.id.yh_market_buygoods_cancle_btn);
		confirmButton = (Button) contentView
				.findViewById(R.id.yh_market_buygoods_true_btn);
		
		
		goodsImage = (SimpleDraweeView) contentView
		.findViewById(R.id.yh_market_buygoods_good_img);
		priceText = (TextView) contentView
				.findViewById(R.id.yh_market_buygoods_good_price_tx);
		originalPriceText = (TextView) contentView
				.findViewById(R.id.yh_market_buygoods_good_original_tx);
		// Dialog.findViewById searches the content view set in the constructor, so this reaches
		// the same tree as the other lookups.
		sellerText = (TextView) findViewById(R.id.yh_market_buygoods_good_seller_tx);
		balanceText = (TextView) contentView
				.findViewById(R.id.yh_market_buygoods_balance_tx);
		nameText = (TextView) contentView
				.findViewById(R.id.yh_market_buygoods_good_name_tx);
		numberText = (TextView) contentView
				.findViewById(R.id.yh_market_buygoods_good_number_tx);
		sellerLayout = (LinearLayout) contentView .findViewById(R.id.yh_market_buygoods_good_seller_ll);
		addWorthText= (TextView) contentView .findViewById(R.id.yh_market_buygoods_good_addworth_tx);
		addGlamourText= (TextView) contentView .findViewById(R.id.yh_market_buygoods_good_addglamour_tx);
		addText= (TextView) contentView .findViewById(R.id.yh_market_buygoods_good_add_tx);
		addLayout= (RelativeLayout) contentView .findViewById(R.id.yh_market_buygoods_good_add_rl);
		
		
		
	}

	private void addListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Requires setConfirmListener to have been called first, as the listener is
				// invoked without a null check.
				confirmListener.onConfirm();
				dismiss();
			}
		});
		sellerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Here the dialog closes before the seller listener runs, and setSellerListener
				// must have been called beforehand.
				dismiss();
				sellerListener.onSellerClick();
			}
		});
	}

	public interface ConfirmListener {
		void onConfirm();
	}

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	public interface SellerListener {
		void onSellerClick();
	}

	public void setSellerListener(SellerListener sellerListener) {
		this.sellerListener = sellerListener;
	}

}

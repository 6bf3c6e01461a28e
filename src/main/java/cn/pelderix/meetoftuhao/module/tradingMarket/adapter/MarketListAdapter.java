/*
 * Binds TradeRecord2 items from the base list adapter's ListCache into the market row layout with
 * the upper block shown and the lower one hidden, adding the seller's name to each row. The badge,
 * coin label, price colour and image follow the same rules as the goods list, except that a null
 * gold value always falls to the silver label. Taps send message 442 to the Handler with the row
 * position in arg1 and the item in obj. setCache swaps the whole data set, and getKey, keyOf and
 * getLoadingTag feed the base class with the cache key, an id-based key and the tag "1".
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;

@SuppressWarnings("all")
public class MarketListAdapter extends BaseListAdapter<TradeRecord2> {

	private Context context;
	private LayoutInflater inflater;
	private ListCache<TradeRecord2> cache;
	private Handler handler;

	public MarketListAdapter(Context context, ListCache<TradeRecord2> cache,
			Handler handler, String cacheKey) {
		super(context, cache, cacheKey);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.cache = cache;
		this.handler = handler;

	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		ViewHolder holder = null;
		// Child views are looked up once when a row is first inflated and reused through the
		// ViewHolder on the view's tag.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(
					R.layout.yh_tradingmarket_blackmarket_item, null);
			holder.seller = (TextView) v
					.findViewById(R.id.trading_black_main_goods_seller_tx);
			holder.name = (TextView) v
					.findViewById(R.id.trading_black_main_goods_name_tx);
			holder.price = (TextView) v
					.findViewById(R.id.trading_black_main_goods_price_tx);
			holder.payType = (TextView) v
					.findViewById(R.id.trading_black_main_goods_paytype_tx);
			holder.number = (TextView) v
					.findViewById(R.id.trading_black_main_goods_number_tx);
			holder.image = (SimpleDraweeView) v
					.findViewById(R.id.trading_black_main_goods_img);
			holder.coin = (TextView) v
					.findViewById(R.id.trading_black_main_goods_cion_tx);
			holder.belowLayout = (LinearLayout) v
					.findViewById(R.id.trading_mygoods_below_ll);
			holder.upLayout = (LinearLayout) v
					.findViewById(R.id.trading_mygoods_up_ll);
			holder.statusImg = (ImageView) v
					.findViewById(R.id.trading_black_main_goods_statu_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final TradeRecord2 item = getItemAt(position);
		// This is the reverse of the goods list on the same layout: the upper block is shown and
		// the lower block hidden on every bind.
		holder.belowLayout.setVisibility(View.GONE);
		holder.upLayout.setVisibility(View.VISIBLE);
		holder.name.setText(item.getTitle());

		// The icon set depends on the added glamour and worth. Nonzero glamour with zero worth uses the
		// first-kind icons. Zero glamour with nonzero worth uses the second-kind icons. Both
		// zero, or both nonzero, use the default icons. A level of 0 always hides the badge.
		if (item.getAddGlamour() == 0 || item.getAddWorth() == 0) {
			if (item.getAddGlamour() != 0) {

				if (item.getLevel() == 0) {
					holder.statusImg.setVisibility(View.GONE);
				} else {
					holder.statusImg.setVisibility(View.VISIBLE);
					holder.statusImg.setImageResource(MyApplication.womanLabelCopy.get(item
							.getLevel()));
				}
			} else {
				if (item.getAddWorth() != 0) {
					if (item.getLevel() == 0) {
						holder.statusImg.setVisibility(View.GONE);
					} else {
						holder.statusImg.setVisibility(View.VISIBLE);
						holder.statusImg.setImageResource(MyApplication.manLabelCopy
								.get(item.getLevel()));
					}
				} else {
					if (item.getLevel() == 0) {
						holder.statusImg.setVisibility(View.GONE);
					} else {
						holder.statusImg.setVisibility(View.VISIBLE);
						holder.statusImg.setImageResource(MyApplication.asexualLabelIcons
								.get(item.getLevel()));
					}
				}
			}
		} else {
			if (item.getLevel() == 0) {
				holder.statusImg.setVisibility(View.GONE);
			} else {
				holder.statusImg.setVisibility(View.VISIBLE);
				holder.statusImg.setImageResource(MyApplication.asexualLabelIcons.get(item
						.getLevel()));
			}
		}

		// Currency items are recognised by their exact title. For them, num is shown as the
		// count, and the coin label converts at 10 to 1. For example, num 30 shows "300银币" for
		// gold and "3金币" for silver.
		if (item.getTitle().toString().equals("金币")) {
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setText("x" + item.getNum());
			holder.coin.setTextColor(context.getResources().getColor(
					R.color.meet_tag_font_narmal));

			holder.coin.setText(item.getNum() * 10 + "银币");
		} else if (item.getTitle().toString().equals("银币")) {
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setText("x" + item.getNum());
			holder.coin.setTextColor(context.getResources().getColor(
					R.color.market_gold_type));
			holder.coin.setText(item.getNum() / 10 + "金币");

		} else {
			holder.number.setVisibility(View.GONE);
			// There is no empty case here: when the gold value is null, the silver value is
			// formatted and labelled whatever it holds.
			if (item.getGoldValue() != null) {
				holder.coin.setTextColor(context.getResources().getColor(
						R.color.market_gold_type));
				holder.coin.setText(CommonUtils.formatCount(item.getGoldValue())
						+ "金币");
			} else {
				holder.coin.setTextColor(context.getResources().getColor(
						R.color.meet_tag_font_narmal));
				holder.coin.setText(CommonUtils.formatCount(item.getSilverValue())
						+ "银币");

			}
		}
		// The resource string is used as a format pattern, and the seller prefix joined with the
		// seller's name is its single argument.
		String s = context.getResources().getString(
				R.string.market_main_seller_name);
		holder.seller.setText(String.format(s, "出售者：" + item.getSellerName()));
		// Only coin type 1 is coloured and labelled as gold; every other value is treated as
		// silver.
		if (item.getCoinType() == 1) {
			holder.payType.setTextColor(context.getResources().getColor(
					R.color.market_gold_type));
			holder.payType.setText("金币");
			holder.price.setTextColor(context.getResources().getColor(
					R.color.market_gold_type));
		} else {
			holder.payType.setText("银币");
			holder.payType.setTextColor(context.getResources().getColor(
					R.color.meet_tag_font_narmal));
			holder.price.setTextColor(context.getResources().getColor(
					R.color.meet_tag_font_narmal));

		}
		holder.price.setText(CommonUtils.formatCount(item.getPrice()));
		// The URL is normalised by ensureHttpUrl before being parsed into a Uri for the
		// SimpleDraweeView.
		holder.image.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(item
				.getImageUrl())));

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// arg1 carries the position and arg2 is 0; both position and item are the values
				// captured when this row was last bound.
				handler.obtainMessage(442,
						position, 0, item).sendToTarget();

			}
		});
		return v;
	}

	@Override
	public String getKey() {
		// Returns the cacheKey held by the base class's data set.
		return super.getDataSet().cacheKey;
	}

	@Override
	public String keyOf(TradeRecord2 item) {
		// For example, an item with id 7 has key "7".
		return item.getId() + "";
	}

	@Override
	public String getLoadingTag() {
		// This list's loading tag is "1", where the goods list uses "-1".
		return "1";
	}

	/**
	 * This replaces the stored cache reference and the list's data set, and asks the list to redraw.
	 */
	public void setCache(ListCache<TradeRecord2> cache) {
		this.cache = cache;
		// Both references are switched before notifyDataSetChanged, so the redraw it triggers
		// reads from the new cache.
		this.dataSet = cache;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView coin;
		public TextView seller;
		public TextView name;
		public TextView price;
		public TextView payType;
		public TextView number;
		public SimpleDraweeView image;
		public LinearLayout belowLayout;
		public LinearLayout upLayout;
		public ImageView statusImg;
	}

}

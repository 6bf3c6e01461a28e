/*
 * Binds TradeRecord2 items, read through the base list adapter and its ListCache, into the market
 * row layout, showing the lower block and hiding the upper one. Each bind fills the title, a level
 * badge chosen from the added glamour and worth, a coin label, a price coloured by coin type and
 * an image loaded from a URL. Taps send message 111 to the Handler with the item as obj. getKey,
 * keyOf and getLoadingTag give the base class the cache key, a per-item key from the id and the
 * loading tag "-1", and removeItem drops an item and redraws.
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

public class GoodsAdapter extends BaseListAdapter<TradeRecord2> {
	private Context context;
	private ListCache<TradeRecord2> cache;
	private Handler handler;

	public GoodsAdapter(Context context, ListCache<TradeRecord2> cache,
			Handler handler, String cacheKey) {
		super(context, cache, cacheKey);
		this.context = context;
		this.cache = cache;
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; its child views are looked
		// up once and kept in a ViewHolder on the tag.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(
					R.layout.yh_tradingmarket_blackmarket_item, null);
			holder.name = (TextView) v
					.findViewById(R.id.trading_black_main_mgoods_name_tx);
			holder.price = (TextView) v
					.findViewById(R.id.trading_black_main_goods_price_tx);
			holder.payType = (TextView) v
					.findViewById(R.id.trading_black_main_goods_paytype_tx);
			holder.number = (TextView) v
					.findViewById(R.id.trading_black_main_mgoods_number_tx);
			holder.image = (SimpleDraweeView) v
					.findViewById(R.id.trading_black_main_goods_img);
			holder.coin = (TextView) v
					.findViewById(R.id.trading_black_main_mgoods_cion_tx);
			holder.belowLayout = (LinearLayout) v
					.findViewById(R.id.trading_mygoods_below_ll);
			holder.upLayout = (LinearLayout) v
					.findViewById(R.id.trading_mygoods_up_ll);
			holder.statusImg = (ImageView) v
					.findViewById(R.id.trading_black_main_mgoods_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final TradeRecord2 item = getItemAt(position);
		// Both blocks are set on every bind, so this adapter always shows the lower block of the
		// layout whatever state a recycled view was in.
		holder.belowLayout.setVisibility(View.VISIBLE);
		holder.upLayout.setVisibility(View.GONE);
		holder.name.setText(item.getTitle());
		// Same icon choice as the market list. Nonzero added glamour with zero added worth uses first kind,
		// zero added glamour with nonzero added worth uses second kind, and any other combination uses
		// default. A level of 0 hides the badge.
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

		// Currency items are matched by exact title and converted at 10 to 1. For example, num
		// 30 shows "300银币" for gold and "3金币" for silver.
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
			// minPrice (gold) takes precedence over maxPrice (silver). When both are null, the
			// coin text is cleared.
			if (item.getGoldValue() != null) {
				holder.coin.setTextColor(context.getResources().getColor(
						R.color.market_gold_type));
				holder.coin.setText(CommonUtils.formatCount(item.getGoldValue())
						+ "金币");
			} else if (item.getSilverValue() != null) {
				holder.coin.setTextColor(context.getResources().getColor(
						R.color.meet_tag_font_narmal));
				holder.coin.setText(CommonUtils.formatCount(item.getSilverValue())
						+ "银币");
			} else {
				holder.coin.setText("");
			}
		}
		// Only coin type 1 gets the gold colour and label; any other value is shown as silver.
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
		// The price text is the same formatted count for both coin types; only the colours set
		// above differ.
		holder.price.setText(CommonUtils.formatCount(item.getPrice()));
		// The image URL is normalised by ensureHttpUrl, then parsed into a Uri that the
		// SimpleDraweeView loads.
		holder.image.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(item
				.getImageUrl())));

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// obtainMessage(what, obj) leaves arg1 and arg2 at 0, so the receiver gets only
				// the item captured when this row was bound, not its position.
				handler.obtainMessage(111,
						item).sendToTarget();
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
		// The item id as a string, for example id 42 gives "42".
		return item.getId() + "";
	}

	@Override
	public String getLoadingTag() {
		return "-1";
	}

	public void removeItem(TradeRecord2 item) {
		// The item is removed from the base data set's item collection before the redraw, so the
		// list no longer shows it.
		super.getDataSet().getItems().remove(item);
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView coin;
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

/*
 * Shows a Vector of TradeRecord2 goods, each row taking one of two forms chosen by whether the
 * item has a buyer. Without a buyer the lower block shows the title, price and a level badge; with
 * one, the upper block shows the title, price, badge and the buyer's name. An equip marker, the
 * image and the click handler are set in both cases, and taps send message 555 with the position
 * in arg2 and the item in obj. setGoods swaps the vector, and formatPrice shortens large prices
 * into 万 units.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.LogUtil;

import java.text.DecimalFormat;
import java.util.Vector;

public class MyGoodsAdapter extends BaseAdapter {
	private int itemWidth;
	private Context context;
	private Vector<TradeRecord2> goods;
	private Handler handler;

	public MyGoodsAdapter(Context context, Vector<TradeRecord2> goods, Handler handler) {
		// A null vector becomes an empty one, so getCount returns 0 instead of failing.
		if (goods == null)
			goods = new Vector<TradeRecord2>();
		int screenWidth = MyApplication.deviceInfo.width;
		int padding = dpToPx(context, 1);
		this.itemWidth = screenWidth / 4 - padding / 2;
		this.context = context;
		this.goods = goods;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ShowToast")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		// Every child view is looked up once, when the row is first inflated, and kept in the
		// ViewHolder on the view's tag.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.yh_tradingmarket_mygoods_item, null);
			holder.price = (TextView) v.findViewById(R.id.trading_mygoods_price_tx);
			holder.image = (SimpleDraweeView) v.findViewById(R.id.trading_mygoods_item_img);
			holder.name = (TextView) v.findViewById(R.id.trading_mygoods_name_tx);
			holder.people = (TextView) v.findViewById(R.id.trading_mygoods_people_tx);
			holder.equipImg = (ImageView) v.findViewById(R.id.trading_mygoods_equip_img);
			holder.belowLayout = (LinearLayout) v.findViewById(R.id.trading_mygoods_below_ll);
			holder.upLayout = (LinearLayout) v.findViewById(R.id.trading_mygoods_up_ll);
			holder.upName = (TextView) v.findViewById(R.id.trading_mygoods_upname_tx);
			holder.upPrice = (TextView) v.findViewById(R.id.trading_mygoods_upprice_tx);
			holder.statusImg = (ImageView) v.findViewById(R.id.trading_mygoods_statu_img);
			holder.inStatusImg = (ImageView) v.findViewById(R.id.trading_mygoods_instatu_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final TradeRecord2 item = goods.get(position);

		holder.image.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(item.getImageUrl())));
		// Only isEquip 1 shows the marker; it is hidden otherwise so a recycled row does not keep
		// another item's marker.
		if (item.getIsEquip() == 1) {
			holder.equipImg.setVisibility(View.VISIBLE);
		} else {
			holder.equipImg.setVisibility(View.GONE);
		}
		// A null buyer selects the lower block; any buyer selects the upper block, whose badge is
		// statusImg rather than inStatusImg.
		if (item.getBuyer() == null) {
			holder.belowLayout.setVisibility(View.VISIBLE);
			holder.upLayout.setVisibility(View.GONE);
			holder.name.setText(item.getTitle());
			// Here coin type 0 is silver and any other value gold, so an unexpected type shows as
			// gold, the reverse of the market lists, which test for 1.
			if (item.getCoinType() == 0) {
				holder.price.setTextColor(Color.parseColor("#a7a6a8"));

				holder.price.setText(formatPrice(item.getPrice()) + "银币");
			} else {
				holder.price.setTextColor(Color.parseColor("#f38a46"));
				holder.price.setText(formatPrice(item.getPrice()) + "金币");

			}
			// Sex 0 picks the first-kind icons, 1 the second-kind, and any other value the
			// default; a level of 0 hides the badge, so sex 1 with level 4 shows the second-kind
			// icon for level 4.
			if (item.getSex() == 0) {
				if (item.getLevel() == 0) {
					holder.inStatusImg.setVisibility(View.GONE);
				} else {
					holder.inStatusImg.setVisibility(View.VISIBLE);
					holder.inStatusImg.setImageResource(MyApplication.womanLabelCopy.get(item.getLevel()));
				}
			} else {
				if (item.getSex() == 1) {
					if (item.getLevel() == 0) {
						holder.inStatusImg.setVisibility(View.GONE);
					} else {
						holder.inStatusImg.setVisibility(View.VISIBLE);
						holder.inStatusImg.setImageResource(MyApplication.manLabelCopy.get(item.getLevel()));
					}
				} else {
					if (item.getLevel() == 0) {
						holder.inStatusImg.setVisibility(View.GONE);
					} else {
						holder.inStatusImg.setVisibility(View.VISIBLE);
						holder.inStatusImg.setImageResource(MyApplication.asexualLabelIcons.get(item.getLevel()));
					}
				}
			}
		} else {
			holder.belowLayout.setVisibility(View.GONE);
			holder.upLayout.setVisibility(View.VISIBLE);
			holder.upName.setText(item.getTitle());

			if (item.getSex() == 0) {
				if (item.getLevel() == 0) {
					holder.statusImg.setVisibility(View.GONE);
				} else {
					holder.statusImg.setVisibility(View.VISIBLE);
					holder.statusImg.setImageResource(MyApplication.womanLabelCopy.get(item.getLevel()));
				}
			} else {
				if (item.getSex() == 1) {
					if (item.getLevel() == 0) {
						holder.statusImg.setVisibility(View.GONE);
					} else {
						holder.statusImg.setVisibility(View.VISIBLE);
						holder.statusImg.setImageResource(MyApplication.manLabelCopy.get(item.getLevel()));
					}
				} else {
					if (item.getLevel() == 0) {
						holder.statusImg.setVisibility(View.GONE);
					} else {
						holder.statusImg.setVisibility(View.VISIBLE);
						holder.statusImg.setImageResource(MyApplication.asexualLabelIcons.get(item.getLevel()));
					}
				}
			}
			if (item.getCoinType() == 0) {
				holder.upPrice.setTextColor(Color.parseColor("#a7a6a8"));
				holder.upPrice.setText(formatPrice(item.getPrice()) + "银币");
			} else {
				holder.upPrice.setTextColor(Color.parseColor("#f38a46"));
				holder.upPrice.setText(formatPrice(item.getPrice()) + "金币");
			}

			// getBuyer is non-null in this branch, so the buyer's name can be read directly.
			holder.people.setText(item.getBuyer().getName());
		}

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.logError("ff", "fddff");
				// The position goes in arg2 with arg1 fixed at 0, unlike the market list, which
				// puts the position in arg1.
				handler.obtainMessage(555, 0, position, item).sendToTarget();
			}
		});
		return v;
	}

	public class ViewHolder {
		TextView price;
		SimpleDraweeView image;
		TextView name;
		TextView people;
		ImageView equipImg;
		LinearLayout belowLayout;
		LinearLayout upLayout;
		TextView upName;
		TextView upPrice;
		ImageView statusImg;
		ImageView inStatusImg;
	}

	/**
	 * The vector is kept by reference and must not be null, since getCount and getView call it
	 * directly.
	 */
	public void setGoods(Vector<TradeRecord2> goods) {
		this.goods = goods;
		super.notifyDataSetChanged();
	}

	public int dpToPx(Context context, float dp) {
		final float d = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 1 dp at density 2.75 is 2.75 + 0.5 = 3.25, cast to 3.
		return (int) (dp * d + 0.5f);
	}

	public String formatPrice(double price) {
		String s;
		DecimalFormat df = new DecimalFormat("#");
		// From 10000 up, the price is divided by 10000 and formatted by CommonUtils.formatDouble
		// with 万 appended, so 25000 passes 2.5; below that the "#" pattern prints a whole number
		// with no fraction, so 1234.0 gives "1234".
		if (price >= 10000) {
			s = CommonUtils.formatDouble(price / 10000) + "万";
		} else {
			s = df.format(price);
		}
		return s;
	}
}

/*
 * Fills a shop list two records per row: record 2r goes on the left and 2r + 1 on the right, and
 * the right half is hidden when the count is odd. For each half, getView sets the image, the
 * title, and the gold and silver prices. It also sets the charm/worth bonus with a level icon
 * picked from MyApplication tables, and a rating tag, resetting each view's state because rows are
 * recycled. Buy and gift buttons post messages 112 and 111 with the record to the supplied
 * Handler. Each record's public finished flag is the shared selection state. Taps on the image or
 * bottom area change that flag, clearSelection resets it across the data set, and
 * notifyDataSetChanged rebinds every row, so selected records show their overlay with a fade-in.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.LogUtil;

import java.text.DecimalFormat;

/**
 * 商城商品列表，每行左右各显示一件商品
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class MallDetailAdapter extends BaseListAdapter<TradeRecord2> {

	/**
	 * Used only to inflate row layouts in getView.
	 */
	private Context context;
	/**
	 * Receives the 111 and 112 button messages, so it must be set before any button is tapped.
	 */
	private Handler handler;
	/**
	 * Side length in pixels of each square half, computed once in the constructor.
	 */
	private int itemSize;

	public MallDetailAdapter(Context context, ListCache<TradeRecord2> cache,
			Handler handler) {
		super(context, cache);
		this.context = context;
		this.handler = handler;
		ScreenInfo deviceInfo = MyApplication.deviceInfo;
		int padding = deviceInfo.dpToPx(24);
		// Half the screen width less 24dp, so two squares fit per row; e.g. a 1080-pixel screen
		// where 24dp is 72 pixels gives 540 - 72 = 468.
		itemSize = deviceInfo.screenWidth / 2 - padding;
		LogUtil.logError("", "hight:" + itemSize);
	}

	@Override
	public int getCount() {
		// Two records per row, rounded up: 7 records give (7 + 1) / 2 = 4 rows, the last with only
		// a left record.
		return (dataSet.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index rather than a record; a row's records sit at position * 2 and
		// position * 2 + 1.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookup happen only for a fresh row; the ViewHolder stored as the tag
		// lets recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_mall_detail_item, null);
			// left
			viewHolder.leftBottomLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_left_bottom_ll);
			viewHolder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_left_ly);
			viewHolder.leftRelative = (RelativeLayout) convertView
					.findViewById(R.id.detail_item_left_rl);
			viewHolder.leftYyImage = (ImageView) convertView
					.findViewById(R.id.detail_item_left_yy_img);
			viewHolder.leftHornImage = (ImageView) convertView
					.findViewById(R.id.detail_item_left_horn_img);
			viewHolder.leftYyLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_left_yy_ly);
			viewHolder.leftImage = (SimpleDraweeView) convertView
					.findViewById(R.id.detail_item_left_img);
			viewHolder.leftTagImage = (ImageView) convertView
					.findViewById(R.id.detail_item_left_tag_img);
			viewHolder.leftBuyButton = (Button) convertView
					.findViewById(R.id.detail_item_left_buy_btn);
			viewHolder.leftGiftButton = (Button) convertView
					.findViewById(R.id.detail_item_left_gift_btn);
			viewHolder.leftLevelImage = (ImageView) convertView
					.findViewById(R.id.detail_item_left_level_img);
			viewHolder.leftNameText = (TextView) convertView
					.findViewById(R.id.detail_item_left_name_text);

			// 银币
			viewHolder.leftFcoinLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_left_fcoin_ly);
			viewHolder.leftFcoinText = (TextView) convertView
					.findViewById(R.id.detail_item_left_fcoin_tx);
			// 金币
			viewHolder.leftCoinLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_left_coin_ly);
			viewHolder.leftCoinText = (TextView) convertView
					.findViewById(R.id.detail_item_left_coin_tx);

			// 男神女神
			viewHolder.leftDralLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_left_dral_ll);
			viewHolder.leftGlamourText = (TextView) convertView
					.findViewById(R.id.detail_item_left_glamour_tx);
			viewHolder.leftWorthText = (TextView) convertView
					.findViewById(R.id.detail_item_left_worth_tx);

			// 魅力/身价
			viewHolder.leftSingleLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_left_single_ll);
			viewHolder.leftSingleText = (TextView) convertView
					.findViewById(R.id.detail_item_left_single_tx);

			// right
			viewHolder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_right_ly);
			viewHolder.rightBottomLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_right_bottom_ll);
			viewHolder.rightRelative = (RelativeLayout) convertView
					.findViewById(R.id.detail_item_right_rl);
			viewHolder.rightYyImage = (ImageView) convertView
					.findViewById(R.id.detail_item_right_yy_img);
			viewHolder.rightHornImage = (ImageView) convertView
					.findViewById(R.id.detail_item_right_horn_img);
			viewHolder.rightYyLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_right_yy_ly);
			viewHolder.rightImage = (SimpleDraweeView) convertView
					.findViewById(R.id.detail_item_right_img);
			viewHolder.rightTagImage = (ImageView) convertView
					.findViewById(R.id.detail_item_right_tag_img);
			viewHolder.rightBuyButton = (Button) convertView
					.findViewById(R.id.detail_item_right_buy_btn);
			viewHolder.rightGiftButton = (Button) convertView
					.findViewById(R.id.detail_item_right_gift_btn);
			viewHolder.rightLevelImage = (ImageView) convertView
					.findViewById(R.id.detail_item_right_level_img);
			viewHolder.rightNameText = (TextView) convertView
					.findViewById(R.id.detail_item_right_name_text);
			viewHolder.rightFcoinLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_right_fcoin_ly);
			viewHolder.rightFcoinText = (TextView) convertView
					.findViewById(R.id.detail_item_right_fcoin_tx);

			// 金币
			viewHolder.rightCoinLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_right_coin_ly);
			viewHolder.rightCoinText = (TextView) convertView
					.findViewById(R.id.detail_item_right_coin_tx);

			// 男神女神
			viewHolder.rightDralLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_right_dral_ll);
			viewHolder.rightGlamourText = (TextView) convertView
					.findViewById(R.id.detail_item_right_glamour_tx);
			viewHolder.rightWorthText = (TextView) convertView
					.findViewById(R.id.detail_item_right_worth_tx);

			// 魅力/身价
			viewHolder.rightSingleLayout = (LinearLayout) convertView
					.findViewById(R.id.detail_item_right_single_ll);
			viewHolder.rightSingleText = (TextView) convertView
					.findViewById(R.id.detail_item_right_single_tx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Since getCount rounds up, position * 2 is always a valid index, so the left record
		// exists for every row.
		final TradeRecord2 item = getItemAt(position * 2);
		// Reapplied on every bind so recycled rows keep the square size.
		viewHolder.leftRelative.setLayoutParams(new LinearLayout.LayoutParams(
				itemSize, itemSize));
		viewHolder.rightRelative.setLayoutParams(new LinearLayout.LayoutParams(
				itemSize, itemSize));

		viewHolder.leftNameText.setText("         " + item.getTitle());
		// Both price layouts are hidden first, so a recycled row drops the previous record's
		// prices. Each reappears below only when its amount is non-zero.
		viewHolder.leftCoinLayout.setVisibility(View.GONE);
		viewHolder.leftFcoinLayout.setVisibility(View.GONE);
		viewHolder.leftImage.setImageURI(Uri.parse(CommonUtils
				.ensureHttpUrl(item.getImageUrl())));
		// Listeners are replaced on each bind, so a recycled row posts the record it now shows;
		// buy posts 112 and gift posts 111.
		viewHolder.leftBuyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(112, item)
						.sendToTarget();
			}
		});
		viewHolder.leftGiftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(111, item)
						.sendToTarget();
			}
		});

		// A new 300 ms fade from transparent to opaque is built on each bind. A selected record
		// starts it at once and shows the overlay; otherwise it is cancelled and the overlay
		// hidden, so a recycled row never keeps another record's overlay.
		AlphaAnimation leftFadeIn = new AlphaAnimation(0, 1);
		leftFadeIn.setDuration(300);
		if (item.finished) {
			viewHolder.leftYyImage.setAnimation(leftFadeIn);
			leftFadeIn.startNow();
			viewHolder.leftYyLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.leftYyImage.setAnimation(leftFadeIn);
			leftFadeIn.cancel();
			viewHolder.leftYyLayout.setVisibility(View.GONE);
		}
		// 遮罩层 点击一次消失，再次点击显示
		viewHolder.leftBottomLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (hasSelection()) {
					clearSelection();
					notifyDataSetChanged();
				} else {
					item.finished = true;
					notifyDataSetChanged();
				}
			}
		});

		// Selections are cleared before anything else. A record that was not selected then becomes
		// the only selected one, and a selected one stays cleared, so repeated taps toggle it.
		// After a tap on either of these areas, at most one record is selected.
		viewHolder.leftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.finished) {
					clearSelection();
				} else {
					clearSelection();
					item.finished = true;
				}
				notifyDataSetChanged();
			}
		});

		// Only a non-zero amount reveals the layout; e.g. a price of 1500 shows 1500金币 and 30000
		// shows 3.0万金币.
		if (item.getPrice() != 0) {
			viewHolder.leftCoinLayout.setVisibility(View.VISIBLE);
			viewHolder.leftCoinText.setText(formatNumber(item.getPrice())
					+ "金币");
		}

		if (item.getOriginalPrice() != 0) {
			viewHolder.leftFcoinLayout.setVisibility(View.VISIBLE);
			viewHolder.leftFcoinText.setText(formatNumber(item.getOriginalPrice()) + "银币");
		}

		int itemLevel;
		// Levels of zero or below are clamped to 1 before the icon lookup: level 0 or -2 gives 1,
		// while level 3 stays 3.
		if (item.getLevel() <= 0) {
			itemLevel = 1;
		} else {
			itemLevel = item.getLevel();
		}
		// Both values non-zero show the combined charm/worth layout with the asexual icon set.
		// Only the added worth shows with the man icons, and only the added glamour shows with the woman
		// icons. Neither hides both layouts.
		if (item.getAddWorth() != 0 && item.getAddGlamour()!=0) {
			viewHolder.leftSingleLayout.setVisibility(View.GONE);
			viewHolder.leftDralLayout.setVisibility(View.VISIBLE);
			viewHolder.leftGlamourText.setText("+ " + formatNumber(item.getAddGlamour())
					+ "魅力");
			viewHolder.leftWorthText.setText("+ " + formatNumber(item.getAddWorth())
					+ "身价");
			viewHolder.leftHornImage.setVisibility(View.GONE);
			// Every branch sets the level icon and the horn's visibility, so a recycled row never
			// keeps the previous record's icons.
			viewHolder.leftLevelImage.setImageResource(MyApplication.asexualLabelIcons.get(itemLevel));
		} else if (item.getAddWorth()!=0) {
			viewHolder.leftSingleLayout.setVisibility(View.VISIBLE);
			viewHolder.leftDralLayout.setVisibility(View.GONE);
			viewHolder.leftSingleText.setText("+ " + formatNumber(item.getAddWorth())
					+ "身价");
			viewHolder.leftHornImage.setVisibility(View.VISIBLE);
			viewHolder.leftHornImage.setImageResource(R.drawable.icon_sex_mall_man);
			viewHolder.leftLevelImage.setImageResource(MyApplication.manLabelCopy.get(itemLevel));
		} else if (item.getAddGlamour()!=0){
			viewHolder.leftSingleLayout.setVisibility(View.VISIBLE);
			viewHolder.leftDralLayout.setVisibility(View.GONE);
			viewHolder.leftSingleText.setText("+ " + formatNumber(item.getAddGlamour())
					+ "魅力");
			viewHolder.leftHornImage.setVisibility(View.VISIBLE);
			viewHolder.leftHornImage.setImageResource(R.drawable.icon_sex_mall_woman);
			viewHolder.leftLevelImage.setImageResource(MyApplication.womanLabelCopy.get(itemLevel));
		}else{
			viewHolder.leftSingleLayout.setVisibility(View.GONE);
			viewHolder.leftDralLayout.setVisibility(View.GONE);
			viewHolder.leftHornImage.setVisibility(View.GONE);
			viewHolder.leftLevelImage.setImageResource(MyApplication.asexualLabelIcons.get(itemLevel));
		}

		// Rating is nullable, and null hides the tag before the switch could unbox it.
		if (item.getRating() != null) {
			// Made visible first, then hidden again for rating 1 or any value outside 0 to 7, so
			// only 0 and 2 to 7 show an icon.
			viewHolder.leftTagImage.setVisibility(View.VISIBLE);
			LogUtil.logError("ddddddddddd", "dddddd");
			switch (item.getRating()) {
			case 0:
				LogUtil.logError("下架", "下架");
				viewHolder.leftTagImage
						.setImageResource(R.drawable.goods_icon_shelves);
				break;
			case 1:
				LogUtil.logError("正常", "正常");
				viewHolder.leftTagImage.setVisibility(View.GONE);
				break;
			case 2:// 爆
				viewHolder.leftTagImage
						.setImageResource(R.drawable.goods_icon_detonation);
				break;
			case 3:// 热
				viewHolder.leftTagImage.setImageResource(R.drawable.goods_icon_hot);
				break;
			case 4:// 限时
				viewHolder.leftTagImage.setImageResource(R.drawable.goods_icon_limit);
				break;
			case 5:// 新
				viewHolder.leftTagImage.setImageResource(R.drawable.goods_icon_new);
				break;
			case 6:// 促销
				viewHolder.leftTagImage
						.setImageResource(R.drawable.goods_icon_promotion);
				break;
			case 7:// 抢完
				viewHolder.leftTagImage.setImageResource(R.drawable.goods_icon_out);
				break;
			default:
				viewHolder.leftTagImage.setVisibility(View.GONE);
				break;
			}
		} else {
			viewHolder.leftTagImage.setVisibility(View.GONE);
		}

		final int rightPosition = position * 2 + 1;
		// With an odd count the last row has no right record; e.g. with 7 records, row 3 asks for
		// index 7, which is out of range, so the right half is hidden.
		if (rightPosition >= dataSet.size()) {
			viewHolder.rightLayout.setVisibility(View.GONE);
		} else {
			// Shown again because a recycled row may come from a last row where it was hidden.
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			final TradeRecord2 rightItem = dataSet.getItem(rightPosition);
			// The right tag follows the same rating rules as the left: null, 1 or any value
			// outside 0 to 7 leaves it hidden.
			if (rightItem.getRating() != null) {
				viewHolder.rightTagImage.setVisibility(View.VISIBLE);
				switch (rightItem.getRating()) {
				case 0:
					viewHolder.rightTagImage
							.setImageResource(R.drawable.goods_icon_shelves);
					break;
				case 1:
					viewHolder.rightTagImage.setVisibility(View.GONE);
					break;
				case 2:// 爆
					viewHolder.rightTagImage
							.setImageResource(R.drawable.goods_icon_detonation);
					break;
				case 3:// 热
					viewHolder.rightTagImage.setImageResource(R.drawable.goods_icon_hot);
					break;
				case 4:// 限时
					viewHolder.rightTagImage.setImageResource(R.drawable.goods_icon_limit);
					break;
				case 5:// 新
					viewHolder.rightTagImage.setImageResource(R.drawable.goods_icon_new);
					break;
				case 6:// 促销
					viewHolder.rightTagImage
							.setImageResource(R.drawable.goods_icon_promotion);
					break;
				case 7:// 抢完
					viewHolder.rightTagImage.setImageResource(R.drawable.goods_icon_out);
					break;
				default:
					viewHolder.rightTagImage.setVisibility(View.GONE);
					break;
				}
			} else {
				viewHolder.rightTagImage.setVisibility(View.GONE);
			}
			viewHolder.rightNameText.setText("         " + rightItem.getTitle());
			// Reset before the checks below for the same recycling reason as the left half.
			viewHolder.rightCoinLayout.setVisibility(View.GONE);
			viewHolder.rightFcoinLayout.setVisibility(View.GONE);
			if (rightItem.getPrice() != 0) {
				viewHolder.rightCoinLayout.setVisibility(View.VISIBLE);
				viewHolder.rightCoinText.setText(formatNumber(rightItem
						.getPrice()) + "金币");
			}

			if (rightItem.getOriginalPrice() != 0) {
				viewHolder.rightFcoinLayout.setVisibility(View.VISIBLE);
				viewHolder.rightFcoinText.setText(formatNumber(rightItem
						.getOriginalPrice()) + "银币");
			}

			int rightLevel;
			// Same clamp as the left side: a level of zero or below becomes 1.
			if (rightItem.getLevel() <= 0) {
				rightLevel = 1;
			} else {
				rightLevel = rightItem.getLevel();
			}
			if (rightItem.getAddWorth() != 0 && rightItem.getAddGlamour()!=0) {
				viewHolder.rightSingleLayout.setVisibility(View.GONE);
				viewHolder.rightDralLayout.setVisibility(View.VISIBLE);
				viewHolder.rightGlamourText.setText("+ "
						+ formatNumber(rightItem.getAddGlamour()) + "魅力");
				viewHolder.rightWorthText.setText("+ "
						+ formatNumber(rightItem.getAddWorth()) + "身价");
				viewHolder.rightHornImage.setVisibility(View.GONE);
				viewHolder.rightLevelImage.setImageResource(MyApplication.asexualLabelIcons.get(rightLevel));
			} else if (rightItem.getAddWorth()!=0) {
				viewHolder.rightSingleLayout.setVisibility(View.VISIBLE);
				viewHolder.rightDralLayout.setVisibility(View.GONE);
				viewHolder.rightSingleText.setText("+ "
						+ formatNumber(rightItem.getAddWorth()) + "身价");
				viewHolder.rightHornImage.setVisibility(View.VISIBLE);
				viewHolder.rightHornImage.setImageResource(R.drawable.icon_sex_mall_man);
				viewHolder.rightLevelImage.setImageResource(MyApplication.manLabelCopy.get(rightLevel));
			} else if(rightItem.getAddGlamour()!=0){
				viewHolder.rightSingleLayout.setVisibility(View.VISIBLE);
				viewHolder.rightDralLayout.setVisibility(View.GONE);
				viewHolder.rightSingleText.setText("+ "
						+ formatNumber(rightItem.getAddGlamour()) + "魅力");
				viewHolder.rightHornImage.setVisibility(View.VISIBLE);
				viewHolder.rightHornImage.setImageResource(R.drawable.icon_sex_mall_woman);
				viewHolder.rightLevelImage.setImageResource(MyApplication.womanLabelCopy.get(rightLevel));
			}else{
				viewHolder.rightSingleLayout.setVisibility(View.GONE);
				viewHolder.rightDralLayout.setVisibility(View.GONE);
				viewHolder.rightHornImage.setVisibility(View.GONE);
				viewHolder.rightLevelImage.setImageResource(MyApplication.asexualLabelIcons.get(rightLevel));
			}

			// Same overlay rule as the left half, with a new 300 ms fade on each bind.
			AlphaAnimation rightFadeIn = new AlphaAnimation(0, 1);
			rightFadeIn.setDuration(300);
			if (rightItem.finished) {
				viewHolder.rightYyImage.setAnimation(rightFadeIn);
				rightFadeIn.startNow();
				viewHolder.rightYyLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightYyImage.setAnimation(rightFadeIn);
				rightFadeIn.cancel();
				viewHolder.rightYyLayout.setVisibility(View.GONE);
			}

			viewHolder.rightBuyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(112, rightItem)
							.sendToTarget();
				}
			});
			viewHolder.rightGiftButton
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.obtainMessage(111,
									rightItem).sendToTarget();
						}
					});
			// Same rule as the left bottom area: any selection anywhere is cleared; otherwise this
			// record alone is marked.
			viewHolder.rightBottomLayout
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (hasSelection()) {
								clearSelection();
								notifyDataSetChanged();
							} else {
								rightItem.finished = true;
								notifyDataSetChanged();
							}
						}
					});
			// Same toggle as the left image: clear everything, then select this record only if it
			// was not already selected.
			viewHolder.rightImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rightItem.finished) {
						clearSelection();
					} else {
						clearSelection();
						rightItem.finished = true;
					}
					notifyDataSetChanged();
				}
			});

			viewHolder.rightImage.setImageURI(Uri.parse(CommonUtils
					.ensureHttpUrl(rightItem.getImageUrl())));
		}
		return convertView;
	}

	/**
	 * Resets the flag on every record but does not refresh the list; callers must call
	 * notifyDataSetChanged themselves, as clearAndRefresh does.
	 */
	public void clearSelection() {
		for (TradeRecord2 item : dataSet.getItems()) {
			item.finished = false;
		}
	}

	/**
	 * Stops at the first selected record; an empty data set gives false. The boxed result is never
	 * null.
	 */
	public Boolean hasSelection() {
		boolean hasSelection = false;
		for (TradeRecord2 item : dataSet.getItems()) {
			if (item.finished) {
				hasSelection = true;
				break;
			}
		}
		return hasSelection;
	}

	/**
	 * Lets outside callers drop every selection and rebind the visible rows in one call.
	 */
	public void clearAndRefresh() {
		clearSelection();
		notifyDataSetChanged();
	}

	/**
	 * Holds one inflated row's views for both halves, so getView can rebind a recycled row without
	 * searching the layout.
	 */
	class ViewHolder {
		// left
		LinearLayout leftLayout;
		LinearLayout leftBottomLayout;
		RelativeLayout leftRelative;
		ImageView leftYyImage;
		ImageView leftHornImage;
		LinearLayout leftYyLayout;
		SimpleDraweeView leftImage;
		ImageView leftTagImage;
		Button leftBuyButton;
		Button leftGiftButton;
		ImageView leftLevelImage;
		TextView leftNameText;
		LinearLayout leftFcoinLayout;
		TextView leftFcoinText;
		LinearLayout leftCoinLayout;
		TextView leftCoinText;

		LinearLayout leftDralLayout;
		TextView leftGlamourText;
		TextView leftWorthText;

		LinearLayout leftSingleLayout;
		TextView leftSingleText;
		// right
		LinearLayout rightLayout;
		LinearLayout rightBottomLayout;
		RelativeLayout rightRelative;
		ImageView rightYyImage;
		ImageView rightHornImage;
		LinearLayout rightYyLayout;
		SimpleDraweeView rightImage;
		ImageView rightTagImage;
		Button rightBuyButton;
		Button rightGiftButton;
		ImageView rightLevelImage;
		TextView rightNameText;
		LinearLayout rightFcoinLayout;
		TextView rightFcoinText;
		LinearLayout rightCoinLayout;
		TextView rightCoinText;

		LinearLayout rightDralLayout;
		TextView rightGlamourText;
		TextView rightWorthText;

		LinearLayout rightSingleLayout;
		TextView rightSingleText;
	}

	/**
	 * Amounts of 10000 or more are divided by 10000 and printed as a raw double followed by 万,
	 * e.g. 25000 gives 2.5万 and 10000 gives 1.0万. Smaller amounts are rounded to a whole number by
	 * the "#" pattern, e.g. 12.6 gives 13, so 9999.6 prints as 10000 rather than 1.0万.
	 */
	public String formatNumber(double data){
		DecimalFormat df = new DecimalFormat("#");
		if(data>=10000){
			return data/10000+"万";
		}
		return String.valueOf(df.format(data));
	}

	@Override
	public String getKey() {
		// The cache key comes from the data set's cacheKey field.
		return getDataSet().cacheKey;
	}

	@Override
	public String getLoadingTag() {
		return "1";
	}

	@Override
	public String keyOf(TradeRecord2 entity) {
		// The record's id is its key, so two records with the same id yield the
		// same key.
		return entity.getId() + "";
	}
}

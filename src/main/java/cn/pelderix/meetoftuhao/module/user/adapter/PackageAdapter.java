/*
 * Shows TradeRecord2 records as rows of three cells (left, center, right). Each cell has the
 * record's image, price, added worth and glamour badges, equipped and level icons, and the buyer's
 * name. getCount turns the record count into a row count, and getView fills one recycled row
 * layout whose views are cached in a PackageItemHolder tag. Tapping a cell's image posts message
 * 555 with the record to the supplied Handler. Tapping the buyer area opens login, the user's own
 * home or another user's home. Records come from the ListCache passed in or later given to
 * setDataSource.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.PrefUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;

/**
 * Uses BaseListAdapter's getItemAt and getDataSet, and adds the three-per-row layout and the keys
 * the base class asks for.
 */
public class PackageAdapter extends BaseListAdapter<TradeRecord2>{

	/**
	 * Must be an Activity, because getView casts it to read the screen width; it also starts the
	 * home activities.
	 */
	private Context context;
	/**
	 * Used for the row count and for the bounds checks on the center and right cells;
	 * setDataSource replaces it.
	 */
	private ListCache<TradeRecord2> dataSource;
	/**
	 * Receives message 555 when a cell image is tapped.
	 */
	private Handler handler;

	public PackageAdapter(Context context, ListCache<TradeRecord2> dataSource,
			Handler handler) {
		super(context, dataSource);
		this.context = context;
		this.dataSource = dataSource;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows of three: 7 records give (7+2)/3 = 3 rows, 6 give 2, and an
		// empty list gives 0.
		return (dataSource.size() + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row position itself, not a record, because a row holds up to three records
		// and getView reads them.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TradeRecord2 tr = dataSource.getItem(position);
		PackageItemHolder viewHolder;
		// Only a fresh inflation looks up views and sets the fixed styling. A recycled row reuses
		// the holder from its tag, so every per-record setting below must be made on every call.
		if (convertView == null) {
			viewHolder = new PackageItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_package_item, null);
			viewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.package_item_left_ll);
			viewHolder.centerLayout = (LinearLayout) convertView.findViewById(R.id.package_item_center_ll);
			viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.package_item_right_ll);
			viewHolder.leftNameText = (TextView) convertView.findViewById(R.id.package_item_name_tx);
			// ORs the underline flag into the existing paint flags so the other flags stay set.
			viewHolder.leftNameText.getPaint().setFlags(viewHolder.leftNameText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
			// Caps the name at one third of the screen width less 40 dp. On a 1080 px screen at
			// density 3 that is 360 - 120 = 240 px.
			viewHolder.leftNameText.setMaxWidth(((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 3 - dpToPx(context, 40));
			viewHolder.leftImage = (SimpleDraweeView) convertView.findViewById(R.id.package_item_img);
			viewHolder.leftEquippedImage = (ImageView) convertView.findViewById(R.id.package_item_equipped_img);
			viewHolder.leftPriceImage = (ImageView) convertView.findViewById(R.id.package_item_price_img);
			viewHolder.leftGoldImage = (ImageView) convertView.findViewById(R.id.package_item_gold_img);
			viewHolder.leftLevelImage = (ImageView) convertView.findViewById(R.id.package_item_level_img);
			viewHolder.leftWorthLayout = (LinearLayout) convertView.findViewById(R.id.package_item_add_worth_ly);
			viewHolder.leftGlamourLayout = (LinearLayout) convertView.findViewById(R.id.package_item_add_glamour_ly);
			viewHolder.leftWorthText = (TextView) convertView.findViewById(R.id.package_item_add_worth_tx);
			viewHolder.leftGlamourText = (TextView) convertView.findViewById(R.id.package_item_add_glamour_tx);
			viewHolder.leftPriceText = (TextView) convertView.findViewById(R.id.package_item_price_tx);
			viewHolder.leftFromWhoLayout = (LinearLayout) convertView.findViewById(R.id.package_item_fromwho_ly);
			viewHolder.leftFromNameLayout = (LinearLayout) convertView.findViewById(R.id.package_item_fromname_ly);
			viewHolder.centerNameText = (TextView) convertView.findViewById(R.id.center_package_item_name_tx);
			viewHolder.centerNameText.getPaint().setFlags(viewHolder.centerNameText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
			viewHolder.centerNameText.setMaxWidth(((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 3 - dpToPx(context, 40));
			viewHolder.centerImage = (SimpleDraweeView) convertView.findViewById(R.id.center_package_item_img);
			viewHolder.centerEquippedImage = (ImageView) convertView.findViewById(R.id.center_package_item_equipped_img);
			viewHolder.centerPriceImage = (ImageView) convertView.findViewById(R.id.center_package_item_price_img);
			viewHolder.centerGoldImage = (ImageView) convertView.findViewById(R.id.center_package_item_gold_img);
			viewHolder.centerLevelImage = (ImageView) convertView.findViewById(R.id.center_item_level_img);
			viewHolder.centerWorthLayout = (LinearLayout) convertView.findViewById(R.id.center_package_item_add_worth_ly);
			viewHolder.centerGlamourLayout = (LinearLayout) convertView.findViewById(R.id.center_package_item_add_glamour_ly);
			viewHolder.centerWorthText = (TextView) convertView.findViewById(R.id.center_package_item_add_worth_tx);
			viewHolder.centerGlamourText = (TextView) convertView.findViewById(R.id.center_package_item_add_glamour_tx);
			viewHolder.centerPriceText = (TextView) convertView.findViewById(R.id.center_package_item_price_tx);
			viewHolder.centerFromWhoLayout = (LinearLayout) convertView.findViewById(R.id.center_package_item_fromwho_ly);
			viewHolder.centerFromNameLayout = (LinearLayout) convertView.findViewById(R.id.center_package_item_fromname_ly);
			viewHolder.rightNameText = (TextView) convertView.findViewById(R.id.right_package_item_name_tx);
			viewHolder.rightNameText.getPaint().setFlags(viewHolder.rightNameText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
			viewHolder.rightNameText.setMaxWidth(((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 3 - dpToPx(context, 40));
			viewHolder.rightImage = (SimpleDraweeView) convertView.findViewById(R.id.right_package_item_img);
			viewHolder.rightEquippedImage = (ImageView) convertView.findViewById(R.id.right_package_item_equipped_img);
			viewHolder.rightPriceImage = (ImageView) convertView.findViewById(R.id.right_package_item_price_img);
			viewHolder.rightGoldImage = (ImageView) convertView.findViewById(R.id.right_package_item_gold_img);
			viewHolder.rightLevelImage = (ImageView) convertView.findViewById(R.id.right_item_level_img);
			viewHolder.rightWorthLayout = (LinearLayout) convertView.findViewById(R.id.right_package_item_add_worth_ly);
			viewHolder.rightGlamourLayout = (LinearLayout) convertView.findViewById(R.id.right_package_item_add_glamour_ly);
			viewHolder.rightWorthText = (TextView) convertView.findViewById(R.id.right_package_item_add_worth_tx);
			viewHolder.rightGlamourText = (TextView) convertView.findViewById(R.id.right_package_item_add_glamour_tx);
			viewHolder.rightPriceText = (TextView) convertView.findViewById(R.id.right_package_item_price_tx);
			viewHolder.rightFromWhoLayout = (LinearLayout) convertView.findViewById(R.id.right_package_item_fromwho_ly);
			viewHolder.rightFromNameLayout = (LinearLayout) convertView.findViewById(R.id.right_package_item_fromname_ly);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PackageItemHolder) convertView.getTag();
		}
		// Row r shows records 3r, 3r+1 and 3r+2. The left record exists for every counted row,
		// because getCount only counts rows that start inside the list.
		final TradeRecord2 leftRecord = getItemAt(position * 3);
		// Both branches set the visibility and the listener. A recycled row may still carry the
		// previous record's buyer, so clearing the listener keeps a tap from opening that earlier
		// buyer.
		if (leftRecord.getBuyer() != null) {
			viewHolder.leftFromNameLayout.setVisibility(View.VISIBLE);
			viewHolder.leftNameText.setText(leftRecord.getBuyer().getName());
			viewHolder.leftFromWhoLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// If nobody is logged in, the tap goes to login. If the buyer is the logged-in
					// user, it opens MeHomeActivity. Any other buyer opens OthersHomeActivity only
					// when the id is above 10000; otherwise the tap does nothing.
					if (MyApplication.loginUser == null) {
						Navigator.toLogin(context, HomeActivity.class);
					} else if (leftRecord.getBuyer().getUserId().longValue() == MyApplication.loginUser.getUserId().longValue()) {
						intent.setClass(context, MeHomeActivity.class);
						context.startActivity(intent);
					} else {
						if (leftRecord.getBuyer().getUserId() > 10000L) {
							// The intent carries no extras. The target id is stored under the
							// preference key othersHome_userId, and it is written before
							// startActivity.
							PrefUtils.putLong("othersHome_userId", leftRecord.getBuyer().getUserId().longValue());
							intent.setClass(context, OthersHomeActivity.class);
							context.startActivity(intent);
						}
					}
				}
			});
		} else {
			viewHolder.leftFromNameLayout.setVisibility(View.GONE);
			viewHolder.leftFromWhoLayout.setOnClickListener(null);
		}
		// Coin type 1 gets the gold label and the gold icon. Every other value, 0 included, gets
		// the silver label and hides the icon.
		if (leftRecord.getCoinType() == 1) {
			viewHolder.leftPriceText.setText("价值 : " + formatCount(leftRecord.getPrice()) + "金币");
			viewHolder.leftGoldImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.leftPriceText.setText("价值 : " + formatCount(leftRecord.getPrice()) + "银币");
			viewHolder.leftGoldImage.setVisibility(View.GONE);
		}
		// A zero added worth or zero added glamour hides its badge. A non-zero value is shown with a leading
		// "+".
		if (leftRecord.getAddWorth() == 0) {
			viewHolder.leftWorthLayout.setVisibility(View.GONE);
		} else {
			viewHolder.leftWorthLayout.setVisibility(View.VISIBLE);
			viewHolder.leftWorthText.setText("+" + formatCount(leftRecord.getAddWorth()));
		}
		if (leftRecord.getAddGlamour() == 0) {
			viewHolder.leftGlamourLayout.setVisibility(View.GONE);
		} else {
			viewHolder.leftGlamourLayout.setVisibility(View.VISIBLE);
			viewHolder.leftGlamourText.setText("+" + formatCount(leftRecord.getAddGlamour()));
		}
		viewHolder.leftImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(leftRecord.getImageUrl())));
		viewHolder.leftImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sends what 555, arg1 0, arg2 the row position and obj the record. All three
				// cells of a row send the same position, so the receiver must use obj to tell
				// which record was tapped.
				handler.obtainMessage(555, 0, position, leftRecord).sendToTarget();
			}
		});
		// An isEquip of 1 shows the equipped mark, and any other value hides it.
		if (leftRecord.getIsEquip() == 1) {
			viewHolder.leftEquippedImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.leftEquippedImage.setVisibility(View.GONE);
		}
		// A positive level picks its icon by sex: sex 1 and sex 0 each have their own table,
		// and every other value shares a third. The level is the lookup key.
		if (leftRecord.getLevel() > 0) {
			viewHolder.leftLevelImage.setVisibility(View.VISIBLE);
			if (leftRecord.getSex() == 1) {
				viewHolder.leftLevelImage.setImageResource(MyApplication.manLabelCopy.get(leftRecord.getLevel()));
			} else if (leftRecord.getSex() == 0) {
				viewHolder.leftLevelImage.setImageResource(MyApplication.womanLabelCopy.get(leftRecord.getLevel()));
			} else {
				viewHolder.leftLevelImage.setImageResource(MyApplication.asexualLabelIcons.get(leftRecord.getLevel()));
			}
		} else {
			viewHolder.leftLevelImage.setVisibility(View.GONE);
		}

		// A trailing cell past the end is made INVISIBLE rather than GONE, so it keeps its space
		// in the row. With 7 records, row 2 holds only index 6: indices 7 and 8 are at least 7, so
		// the center and right cells are hidden.
		if (position * 3 + 1 >= dataSource.size()) {
			viewHolder.centerLayout.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.centerLayout.setVisibility(View.VISIBLE);
			// The center cell repeats the left cell's binding, including resetting the buyer
			// listener and each badge's visibility for recycled rows.
			final TradeRecord2 centerRecord = getItemAt(position * 3 + 1);
			if (centerRecord.getBuyer() != null) {
				viewHolder.centerFromNameLayout.setVisibility(View.VISIBLE);
				viewHolder.centerNameText.setText(centerRecord.getBuyer().getName());
				viewHolder.centerFromWhoLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						if (MyApplication.loginUser == null) {
							Navigator.toLogin(context, HomeActivity.class);
						} else if (centerRecord.getBuyer().getUserId().longValue() == MyApplication.loginUser.getUserId().longValue()) {
							intent.setClass(context, MeHomeActivity.class);
							context.startActivity(intent);
						} else {
							if (centerRecord.getBuyer().getUserId() > 10000L) {
								PrefUtils.putLong("othersHome_userId", centerRecord.getBuyer().getUserId().longValue());
								intent.setClass(context, OthersHomeActivity.class);
								context.startActivity(intent);
							}
						}
					}
				});
			} else {
				viewHolder.centerFromNameLayout.setVisibility(View.GONE);
				viewHolder.centerFromWhoLayout.setOnClickListener(null);
			}
			if (centerRecord.getCoinType() == 1) {
				viewHolder.centerPriceText.setText("价值 : " + formatCount(centerRecord.getPrice()) + "金币");
				viewHolder.centerGoldImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.centerPriceText.setText("价值 : " + formatCount(centerRecord.getPrice()) + "银币");
				viewHolder.centerGoldImage.setVisibility(View.GONE);
			}
			if (centerRecord.getAddWorth() == 0) {
				viewHolder.centerWorthLayout.setVisibility(View.GONE);
			} else {
				viewHolder.centerWorthLayout.setVisibility(View.VISIBLE);
				viewHolder.centerWorthText.setText("+" + formatCount(centerRecord.getAddWorth()));
			}
			if (centerRecord.getAddGlamour() == 0) {
				viewHolder.centerGlamourLayout.setVisibility(View.GONE);
			} else {
				viewHolder.centerGlamourLayout.setVisibility(View.VISIBLE);
				viewHolder.centerGlamourText.setText("+" + formatCount(centerRecord.getAddGlamour()));
			}
			viewHolder.centerImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(centerRecord.getImageUrl())));
			viewHolder.centerImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Reports the row position, not the record index 3r+1.
					handler.obtainMessage(555, 0, position, centerRecord).sendToTarget();
				}
			});
			if (centerRecord.getIsEquip() == 1) {
				viewHolder.centerEquippedImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.centerEquippedImage.setVisibility(View.GONE);
			}
			if (centerRecord.getLevel() > 0) {
				viewHolder.centerLevelImage.setVisibility(View.VISIBLE);
				if (centerRecord.getSex() == 1) {
					viewHolder.centerLevelImage.setImageResource(MyApplication.manLabelCopy.get(centerRecord.getLevel()));
				} else if (centerRecord.getSex() == 0) {
					viewHolder.centerLevelImage.setImageResource(MyApplication.womanLabelCopy.get(centerRecord.getLevel()));
				} else {
					viewHolder.centerLevelImage.setImageResource(MyApplication.asexualLabelIcons.get(centerRecord.getLevel()));
				}
			} else {
				viewHolder.centerLevelImage.setVisibility(View.GONE);
			}
		}

		// The right cell needs a third record in the row. With 8 records, row 2 holds indices 6
		// and 7 only, and 8 ≥ 8 hides the right cell.
		if (position * 3 + 2 >= dataSource.size()) {
			viewHolder.rightLayout.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			final TradeRecord2 rightRecord = getItemAt(position * 3 + 2);
			if (rightRecord.getBuyer() != null) {
				viewHolder.rightFromNameLayout.setVisibility(View.VISIBLE);
				viewHolder.rightNameText.setText(rightRecord.getBuyer().getName());
				viewHolder.rightFromWhoLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						if (MyApplication.loginUser == null) {
							Navigator.toLogin(context, HomeActivity.class);
						} else if (rightRecord.getBuyer().getUserId().longValue() == MyApplication.loginUser.getUserId().longValue()) {
							intent.setClass(context, MeHomeActivity.class);
							context.startActivity(intent);
						} else {
							if (rightRecord.getBuyer().getUserId() > 10000L) {
								PrefUtils.putLong("othersHome_userId", rightRecord.getBuyer().getUserId().longValue());
								intent.setClass(context, OthersHomeActivity.class);
								context.startActivity(intent);
							}
						}
					}
				});
			} else {
				viewHolder.rightFromNameLayout.setVisibility(View.GONE);
				viewHolder.rightFromWhoLayout.setOnClickListener(null);
			}
			if (rightRecord.getCoinType() == 1) {
				viewHolder.rightPriceText.setText("价值 : " + formatCount(rightRecord.getPrice()) + "金币");
				viewHolder.rightGoldImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightPriceText.setText("价值 : " + formatCount(rightRecord.getPrice()) + "银币");
				viewHolder.rightGoldImage.setVisibility(View.GONE);
			}
			if (rightRecord.getAddWorth() == 0) {
				viewHolder.rightWorthLayout.setVisibility(View.GONE);
			} else {
				viewHolder.rightWorthLayout.setVisibility(View.VISIBLE);
				viewHolder.rightWorthText.setText("+" + formatCount(rightRecord.getAddWorth()));
			}
			if (rightRecord.getAddGlamour() == 0) {
				viewHolder.rightGlamourLayout.setVisibility(View.GONE);
			} else {
				viewHolder.rightGlamourLayout.setVisibility(View.VISIBLE);
				viewHolder.rightGlamourText.setText("+" + formatCount(rightRecord.getAddGlamour()));
			}
			viewHolder.rightImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(rightRecord.getImageUrl())));
			viewHolder.rightImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Sends the same row position as the left and center cells, with the record in
					// obj.
					handler.obtainMessage(555, 0, position, rightRecord).sendToTarget();
				}
			});
			if (rightRecord.getIsEquip() == 1) {
				viewHolder.rightEquippedImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightEquippedImage.setVisibility(View.GONE);
			}
			if (rightRecord.getLevel() > 0) {
				viewHolder.rightLevelImage.setVisibility(View.VISIBLE);
				if (rightRecord.getSex() == 1) {
					viewHolder.rightLevelImage.setImageResource(MyApplication.manLabelCopy.get(rightRecord.getLevel()));
				} else if (rightRecord.getSex() == 0) {
					viewHolder.rightLevelImage.setImageResource(MyApplication.womanLabelCopy.get(rightRecord.getLevel()));
				} else {
					viewHolder.rightLevelImage.setImageResource(MyApplication.asexualLabelIcons.get(rightRecord.getLevel()));
				}
			} else {
				viewHolder.rightLevelImage.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	@Override
	public String getKey() {
		// The key is the cacheKey of the data set held by the base class.
		return getDataSet().cacheKey;
	}

	@Override
	public String getLoadingTag() {
		// Every instance reports the same tag "1".
		return "1";
	}

	/**
	 * The id is used as the item key, so records with equal ids share a key.
	 */
	@Override
	public String keyOf(TradeRecord2 item) {
		return String.valueOf(item.getId());
	}
	
	/**
	 * Swaps the list used for the row count and bounds checks, then asks the list to rebind
	 * through notifyDataSetChanged.
	 */
	public void setDataSource(ListCache<TradeRecord2> dataSource) {
		this.dataSource = dataSource;
		notifyDataSetChanged();
	}
	
	/**
	 * Counts below 10000 print with no fraction digits, using DecimalFormat's default half-even
	 * rounding: 1234.5 gives 1234 and 1235.5 gives 1236. From 10000 up, the value is divided by
	 * 10000 and printed in Double's full string form plus 万, so 15000 gives 1.5万, 10000 gives 1.0万
	 * and 12345 gives 1.2345万.
	 */
	public String formatCount(double count){
        DecimalFormat formater = new DecimalFormat("#");
        DecimalFormat formater2 = new DecimalFormat("#" );
        if(count>=10000){
            return String.valueOf(count/10000d)+"万";
        }else{
            return formater.format(count);
        }
    }
	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
	 * values to the nearest pixel: 40 dp at density 3 gives (int)120.5 = 120.
	 */
	public int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Caches one row's looked-up views, three of each kind, as the row view's tag so recycled rows
	 * skip findViewById.
	 */
	private class PackageItemHolder {
		LinearLayout leftLayout, centerLayout, rightLayout;
		TextView leftNameText, centerNameText, rightNameText;
		SimpleDraweeView leftImage, centerImage, rightImage;
		ImageView leftEquippedImage, centerEquippedImage, rightEquippedImage;
		ImageView leftGoldImage, centerGoldImage, rightGoldImage;
		ImageView leftPriceImage, centerPriceImage, rightPriceImage;
		ImageView leftLevelImage, centerLevelImage, rightLevelImage;
		LinearLayout leftWorthLayout, centerWorthLayout, rightWorthLayout;
		LinearLayout leftGlamourLayout, centerGlamourLayout, rightGlamourLayout;
		TextView leftWorthText, centerWorthText, rightWorthText;
		TextView leftGlamourText, centerGlamourText, rightGlamourText;
		TextView leftPriceText, centerPriceText, rightPriceText;
		LinearLayout leftFromWhoLayout, centerFromWhoLayout, rightFromWhoLayout;
		LinearLayout leftFromNameLayout, centerFromNameLayout, rightFromNameLayout;
	}
}

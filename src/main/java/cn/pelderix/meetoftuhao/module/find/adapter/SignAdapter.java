/*
 * Binds a list of SignInfo days to grid cells, one cell per day, and styles each cell by where it
 * falls relative to today. getView picks one of four looks in this order: signed, today's unsigned
 * cell, unsigned after today, and unsigned before today (missed). The last two are told apart by
 * scanning the earlier items for today's entry. Cell height comes from a column width worked out
 * once in the constructor from the screen width. Tapping today's unsigned cell posts a message to
 * the supplied Handler, and the adapter itself never changes the items.
 */
package cn.pelderix.meetoftuhao.module.find.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.SignInfo;

import java.util.Vector;

public class SignAdapter extends BaseAdapter
{

	/**
	 * Caches a cell's subviews so a recycled view skips the findViewById calls; it is stored as
	 * the view's tag.
	 */
	class SignViewHolder
	{
		public ImageView kindImg;// 签到项图片 奖品类型
		public ImageView bottomImg;// 底部图片
		public RelativeLayout missLayout;// 遗漏的时候
		public ImageView signImg;// 签到打钩
		public TextView coinText;// 签到金币数
		public TextView missText;// 遗漏的时候
		public TextView dateText;// 签到天数
		public RelativeLayout outLayout;// 定高空布件
		public ImageView coinImg;// 金币图片
		public RelativeLayout backgroundLayout;// 背景矩形块
		public LinearLayout coinLayout;// 金币
	}

	/**
	 * Width of one of five columns in pixels, also used as each cell's height; it is set once in
	 * the constructor.
	 */
	private int itemWidth;

	/**
	 * Receives the tap message built in getView's click listener.
	 */
	private Handler
					handler;
	private Context
					context;

	public int
					displayMode			= 1;

	/**
	 * True while a cell after today's is bound. Such cells which are neither signed nor today use
	 * the pale upcoming style instead of the missed style.
	 */
	private boolean
					hasSigned			= false;
	/**
	 * Backing list; the constructor swaps a null argument for an empty list, but setItems stores
	 * whatever it is given.
	 */
	private Vector<SignInfo>
					items;
	/**
	 * Coin label colors as inflated, captured from the first cell built, so signed coin cells can
	 * undo colors that other branches set on a recycled view.
	 */
	private ColorStateList
					coinTextColors;

	/**
	 * context must be an Activity, because the screen width is read through its window manager and
	 * the cast throws otherwise. Example: a 1080 px wide screen at density 3 gives padding 60 px
	 * and itemWidth (1080 - 60) / 5 = 204 px.
	 */
	public SignAdapter(Context context, Handler handler, Vector<SignInfo> items)
	{
		// A null list becomes empty, so getCount returns 0 instead of throwing.
		if (items == null) items = new Vector<SignInfo>();
		this.context = context;
		this.items = items;
		this.handler = handler;
		int padding = dpToPx(context, 20.0F);
		int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		itemWidth = (screenWidth - padding) / 5;
	}

	/**
	 * Replaces the list and asks the attached view to rebind; unlike the constructor, a null
	 * argument is stored as is.
	 */
	public void
				setItems(Vector<SignInfo> signItems)
	{
		this.items = signItems;
		super.notifyDataSetChanged();
	}

	public int getCount()
	{
		return this.items.size();
	}

	public Object getItem(int position)
	{
		return this.items.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so an id names a slot rather than a particular SignInfo.
		return position;
	}

	@SuppressLint("ShowToast")
	public View getView(final int position, View convertView, ViewGroup arg2)
	{
		SignViewHolder holder = null;
		View view = convertView;
		// A view is inflated only when there is none to recycle; otherwise the holder comes back
		// from the tag.
		if (view == null)
		{
			holder = new SignViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			view = inflater.inflate(R.layout.yh_find_sign_item, null);
			holder.kindImg = ((ImageView) view.findViewById(R.id.find_sign_kind_img));
			holder.dateText = ((TextView) view.findViewById(R.id.find_sign_date_tx));
			holder.backgroundLayout = ((RelativeLayout) view.findViewById(R.id.find_sign_background_rl));
			holder.signImg = ((ImageView) view.findViewById(R.id.find_sign_sign_img));
			holder.bottomImg = ((ImageView) view.findViewById(R.id.find_sign_bottom_img));
			holder.missLayout = ((RelativeLayout) view.findViewById(R.id.find_sign_miss_rl));
			holder.missText = ((TextView) view.findViewById(R.id.find_sign_miss_tx));
			holder.coinLayout = ((LinearLayout) view.findViewById(R.id.find_sign_cion_rl));
			holder.coinText = ((TextView) view.findViewById(R.id.find_sign_cion_tx));
			holder.coinImg = ((ImageView) view.findViewById(R.id.find_sign_cion_img));
			if (this.coinTextColors == null) this.coinTextColors = holder.coinText.getTextColors();
			holder.outLayout = ((RelativeLayout) view.findViewById(R.id.find_sign_out_rl));
			// The height is fixed to itemWidth, so each cell is one fifth of the usable width tall.
			holder.outLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.itemWidth));
			view.setTag(holder);
		}
		else
		{
			holder = (SignViewHolder) view.getTag();
		}
		final SignInfo info = (SignInfo) this.items.get(position);
		// Reset before the scan because the field still holds the previous cell's value. It
		// becomes true when an earlier item is today, which marks this cell as coming after today.
		// Example: with today at index 3, binding position 5 finds index 3 and gets true, while
		// position 2 scans indexes 0 and 1 and stays false.
		this.hasSigned = false;
		for (int i = 0; i < position; i++) if (this.items.get(i).isToday()) this.hasSigned = true;
		// The day label is the 1-based position.
		holder.dateText.setText(new StringBuilder().append(position + 1).toString());
		// Signed cells are checked before today, so a signed today cell uses the signed look. Each
		// branch sets the visibility of every subview it relies on, since a recycled view may
		// still show another branch's state.
		if (info.getSignState() == 1)
		{
			// A signed cell can also be today's.
			if (info.isToday()) this.hasSigned = true;
			holder.kindImg.setVisibility(View.VISIBLE);
			holder.coinLayout.setVisibility(View.GONE);
			holder.missLayout.setVisibility(View.GONE);
			holder.bottomImg.setVisibility(View.GONE);
			holder.signImg.setVisibility(View.VISIBLE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setTextColor(Color.parseColor("#a7a6a8"));
			holder.backgroundLayout.setBackgroundResource(R.drawable.five_green_corner);
			// Reward type 0 shows the coin count in place of the kind icon, -1 keeps a gift icon
			// but swaps the background, and 1 to 12 only pick an icon. Any other value leaves
			// kindImg with whatever background the recycled view last had.
			switch (info.getRewardType())
			{
				case -1:
					holder.kindImg.setBackgroundResource(R.drawable.sign_icon_gift_color);
					holder.backgroundLayout.setBackgroundResource(R.drawable.five_hui_corner);
					break;
				case 0:
					holder.kindImg.setVisibility(View.GONE);
					holder.coinLayout.setVisibility(View.VISIBLE);
					holder.coinImg.setBackgroundResource(R.drawable.sign_icon_coin_color);
					holder.coinText.setText(new StringBuilder().append(info.getRewardCount()).toString());
					// Restores the inflated coin colors, undoing colors that the today or upcoming
					// branches may have set on this reused view.
					holder.coinText.setTextColor(this.coinTextColors);
					break;
				case 1:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_head_color);
					break;
				case 2:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_neck_color);
					break;
				case 3:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_coat_color);
					break;
				case 4:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_leg_color);
					break;
				case 5:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_foot_color);
					break;
				case 6:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_shoulder_color);
					break;
				case 7:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_hand_color);
					break;
				case 8:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_trinket_color);
					break;
				case 9:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_dog_btn);
					break;
				case 10:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_house_color);
					break;
				case 11:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_car_color);
					break;
				case 12:
					holder.kindImg.setBackgroundResource(R.drawable.sign_icon_gift_deep);
					break;
			}
		}

		else if (info.isToday())
		{
			this.hasSigned = true;
			holder.kindImg.setVisibility(View.VISIBLE);
			holder.coinLayout.setVisibility(View.GONE);
			holder.missLayout.setVisibility(View.GONE);
			holder.bottomImg.setVisibility(View.GONE);
			holder.signImg.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateText.setTextColor(Color.parseColor("#53bea2"));
			holder.backgroundLayout.setBackgroundResource(R.drawable.sign_bg_today);
			// Same reward mapping as the signed branch, with today's styling; -1 also switches to
			// the holiday background and a different date color.
			switch (info.getRewardType())
			{
				case -1:
					holder.kindImg.setBackgroundResource(R.drawable.sign_icon_gift_color);
					holder.backgroundLayout.setBackgroundResource(R.drawable.sign_bg_today_holiday);
					holder.dateText.setTextColor(Color.parseColor("#fba457"));
					break;
				case 0:
					holder.kindImg.setVisibility(View.GONE);
					holder.coinLayout.setVisibility(View.VISIBLE);
					holder.coinImg.setBackgroundResource(R.drawable.sign_icon_coin_color);
					holder.coinText.setText(new StringBuilder().append(info.getRewardCount()).toString());
					holder.coinText.setTextColor(Color.parseColor("#53bea2"));
					break;
				case 1:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_head_color);
					break;
				case 2:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_neck_color);
					break;
				case 3:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_coat_color);
					break;
				case 4:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_leg_color);
					break;
				case 5:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_foot_color);
					break;
				case 6:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_shoulder_color);
					break;
				case 7:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_hand_color);
					break;
				case 8:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_trinket_color);
					break;
				case 9:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_dog_btn);
					break;
				case 10:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_house_color);
					break;
				case 11:
					holder.kindImg.setBackgroundResource(R.drawable.profile_garment_icon_car_color);
					break;
				case 12:
					holder.kindImg.setBackgroundResource(R.drawable.sign_icon_gift_deep);
					break;
			}

		}

		else if (this.hasSigned)
		{
			// Not signed, not today, and after today's cell: pale icons mark days still to come.
			holder.kindImg.setVisibility(View.VISIBLE);
			holder.coinLayout.setVisibility(View.GONE);
			holder.missLayout.setVisibility(View.GONE);
			holder.bottomImg.setVisibility(View.GONE);
			holder.signImg.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.VISIBLE);
			// Set before the switch so the coin label is pale if case 0 shows it.
			holder.coinText.setTextColor(Color.parseColor("#d5d4d6"));
			holder.backgroundLayout.setBackgroundResource(R.drawable.five_corner);
			// Pale variants of the reward icons; only case -1 shows bottomImg, which every other
			// branch hides.
			switch (info.getRewardType())
			{
				case -1:
					holder.kindImg.setBackgroundResource(R.drawable.sign_icon_gift_shallow);
					holder.bottomImg.setVisibility(View.VISIBLE);
					break;
				case 0:
					holder.kindImg.setVisibility(View.GONE);
					holder.coinLayout.setVisibility(View.VISIBLE);
					holder.coinImg.setBackgroundResource(R.drawable.sign_icon_coin_shallow);
					holder.coinText.setText(new StringBuilder().append(info.getRewardCount()).toString());
					break;
				case 1:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_head_normal);
					break;
				case 2:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_neck_normal);
					break;
				case 3:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_coat_normal);
					break;
				case 4:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_leg_normal);
					break;
				case 5:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_foot_normal);
					break;
				case 6:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_shoulder_normal);
					break;
				case 7:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_hand_normal);
					break;
				case 8:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_trinket_normal);
					break;
				case 9:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_dog_normal);
					break;
				case 10:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_house_normal);
					break;
				case 11:
					holder.kindImg.setBackgroundResource(R.drawable.btn_profile_garment_icon_car_normal);
					break;
				case 12:
					holder.kindImg.setBackgroundResource(R.drawable.sign_icon_gift_shallow);
					break;
			}

		}

		else
		{
			// Remaining case: not signed, not today, and before today's cell. The day number moves
			// to missText and dateText is hidden.
			holder.dateText.setVisibility(View.GONE);
			holder.backgroundLayout.setBackgroundResource(R.drawable.five_green_corner);
			holder.signImg.setVisibility(View.GONE);
			holder.bottomImg.setVisibility(View.GONE);
			holder.missLayout.setVisibility(View.VISIBLE);
			holder.kindImg.setVisibility(View.GONE);
			holder.coinLayout.setVisibility(View.GONE);
			// A missed cell shows only its day number, inside missLayout.
			holder.missText.setText(new StringBuilder().append(position + 1).toString());
		}
		// A new listener is set on every bind so it captures this position's info, replacing the
		// listener left from the view's previous position.
		view.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only an unsigned (state 0) today cell reacts. The message carries 442 as what, 0
				// as arg1, the position as arg2 and the SignInfo as obj.
				if ((info.getSignState() == 0) && (info.isToday()))
				{
					SignAdapter.this.handler.obtainMessage(442, 0, position, info).sendToTarget();
				}

			}
		});
		return view;
	}

	/**
	 * Multiplies by the display density and adds 0.5 before the int cast truncates, which rounds
	 * to the nearest pixel. Example: 20 dp at density 2.625 gives 52.5 + 0.5 = 53.
	 */
	public int dpToPx(Context context, float dp)
	{
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}

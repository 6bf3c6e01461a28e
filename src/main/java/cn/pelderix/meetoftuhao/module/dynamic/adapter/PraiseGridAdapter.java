/*
 * Lays out users who praised something as rows of six avatar cells, each with an optional VIP
 * label. getView maps a row to six consecutive users, hides the cells past the end of the data,
 * and hands the rest to bindPraiseItem. bindPraiseItem loads the image, sets the label and
 * installs the profile-opening click. Clicks pass the chosen user number through PrefUtils, not
 * the Intent. keyOf and getKey supply the per-user key and cache key that BaseListAdapter asks
 * for.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.image.ImageConfig;
import frame.util.PrefUtils;

public class PraiseGridAdapter extends BaseListAdapter<UserInfo2> {

	private int itemSize;// 每个图片的边长
	
	public PraiseGridAdapter(Context context, ListCache<UserInfo2> photos) {
		super(context, photos);
		this.context = context;
		
		// Six cells share the screen width minus 5 px. At 1080 px this gives (1080-5)/6 = 179 px,
		// used both as the row height and as the requested image size.
		itemSize = (MyApplication.deviceInfo.screenWidth  - 5) / 6;
	}
	
	@Override
	public int getCount() {
		// Rounds up: 0 users give 0 rows, 6 give 1, and 7 give (7+5)/6 = 2, so the last row may be
		// partly empty.
		return (dataSet.size()+5) / 6;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the row index rather than a user; cells read their users through getItemAt in
		// bindPraiseItem.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PraiseViewHolder holder;
		// Views are looked up only when a row is inflated; recycled rows reuse the holder stored
		// in the view's tag.
		if (view == null) {
			holder = new PraiseViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_praise_item, null);
			holder.firstCell = (RelativeLayout) view.findViewById(R.id.dynamic_praise_first_rl);
			holder.secondCell = (RelativeLayout) view.findViewById(R.id.dynamic_praise_second_rl);
			holder.thirdCell = (RelativeLayout) view.findViewById(R.id.dynamic_praise_third_rl);
			holder.fourthCell = (RelativeLayout) view.findViewById(R.id.dynamic_praise_fourth_rl);
			holder.fifthCell = (RelativeLayout) view.findViewById(R.id.dynamic_praise_fifth_rl);
			holder.sixthCell = (RelativeLayout) view.findViewById(R.id.dynamic_praise_sixth_rl);
			holder.rowLayout = (LinearLayout) view.findViewById(R.id.dynamic_praise_item_ly);
			// Sets the row to itemSize tall, matching the image size that bindPraiseItem requests.
			holder.rowLayout.getLayoutParams().height = itemSize;
			
			holder.firstImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_praise_first_img);
			holder.secondImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_praise_second_img);
			holder.thirdImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_praise_third_img);
			holder.fourthImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_praise_fourth_img);
			holder.fifthImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_praise_fifth_img);
			holder.sixthImg = (SimpleDraweeView) view.findViewById(R.id.dynamic_praise_sixth_img);
			holder.firstVipImg = (ImageView) view.findViewById(R.id.dynamic_praise_vip_first_Img);
			holder.secondVipImg = (ImageView) view.findViewById(R.id.dynamic_praise_vip_second_Img);
			holder.thirdVipImg = (ImageView) view.findViewById(R.id.dynamic_praise_vip_third_Img);
			holder.fourthVipImg = (ImageView) view.findViewById(R.id.dynamic_praise_vip_fourth_Img);
			holder.fifthVipImg = (ImageView) view.findViewById(R.id.dynamic_praise_vip_fifth_Img);
			holder.sixthVipImg = (ImageView) view.findViewById(R.id.dynamic_praise_vip_sixth_Img);
			
			view.setTag(holder);
		} else {
			holder = (PraiseViewHolder) view.getTag();
		}
		
		// Row p covers users 6p to 6p+5, so row 1 shows indices 6 to 11.
		int first = 6 * position;
		
		// The first cell needs no bounds check, because getCount only yields rows whose first
		// index 6p is below dataSet.size().
		bindPraiseItem(first,holder.firstImg,holder.firstCell,holder.firstVipImg);
		
		int second = first + 1;
		// Cells past the end are hidden and lose their click listener, so a recycled row keeps no
		// earlier user. With 8 users, row 1 shows indices 6 and 7 and hides 8 to 11. The next four
		// cells follow the same rule.
		if (second >= dataSet.size()) {
			holder.secondImg.setVisibility(View.GONE);
			holder.secondVipImg.setVisibility(View.GONE);
			holder.secondCell.setOnClickListener(null);
		} else {
			// The image is made visible again because a recycled row may have hidden it;
			// bindPraiseItem sets the VIP label itself.
			holder.secondImg.setVisibility(View.VISIBLE);
			bindPraiseItem(second,holder.secondImg,holder.secondCell,holder.secondVipImg);
		}
		
		int third = first + 2;
		if (third >= dataSet.size()) {
			holder.thirdImg.setVisibility(View.GONE);
			holder.thirdVipImg.setVisibility(View.GONE);
			holder.thirdCell.setOnClickListener(null);
		} else {
			holder.thirdImg.setVisibility(View.VISIBLE);
			bindPraiseItem(third,holder.thirdImg,holder.thirdCell,holder.thirdVipImg);
		}
		
		int fourth = first + 3;
		if (fourth >= dataSet.size()) {
			holder.fourthImg.setVisibility(View.GONE);
			holder.fourthVipImg.setVisibility(View.GONE);
			holder.fourthCell.setOnClickListener(null);
		} else {
			holder.fourthImg.setVisibility(View.VISIBLE);
			bindPraiseItem(fourth,holder.fourthImg,holder.fourthCell,holder.fourthVipImg);
		}
		
		int fifth = first + 4;
		if (fifth >= dataSet.size()) {
			holder.fifthImg.setVisibility(View.GONE);
			holder.fifthVipImg.setVisibility(View.GONE);
			holder.fifthCell.setOnClickListener(null);
		} else {
			holder.fifthImg.setVisibility(View.VISIBLE);
			bindPraiseItem(fifth,holder.fifthImg,holder.fifthCell,holder.fifthVipImg);
		}
		
		int sixth = first + 5;
		if (sixth >= dataSet.size()) {
			holder.sixthImg.setVisibility(View.GONE);
			holder.sixthVipImg.setVisibility(View.GONE);
			holder.sixthCell.setOnClickListener(null);
		} else {
			holder.sixthImg.setVisibility(View.VISIBLE);
			bindPraiseItem(sixth,holder.sixthImg,holder.sixthCell,holder.sixthVipImg);
		}

		return view;
	}

	/**
	 * Binds one user to one cell. It loads the image from getHeadUrl at itemSize square, shows the
	 * VIP label when getVipLevel is positive, and opens that user's profile on tap.
	 */
	private void bindPraiseItem(int index,SimpleDraweeView Img,RelativeLayout cell,final ImageView vipImg) {
		// index must be below dataSet.size(); getView checks this for every cell except the first.
		final UserInfo2 user = getItemAt(index);
		Img.setController(ImageConfig.createController(Img, Uri.parse(CommonUtils.ensureHttpUrl(user.getHeadUrl())), itemSize, itemSize));
		Integer age = user.getVipLevel();
		// age holds getVipLevel here. Null or zero hides the label, and the GONE branch clears a
		// label left over from a recycled cell.
		if(age != null &&age > 0){
			vipImg.setVisibility(View.VISIBLE);
			vipImg.setBackgroundResource(R.drawable.vip_label_vip);
		}else{
			vipImg.setVisibility(View.GONE);
		}
		
		cell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The tapped user number is stored before the login check, so it is written even
				// when the tap leads to the login screen.
				PrefUtils.putString("personaldetail_tu_id", ""+ user.getUserNo());
				if (MyApplication.loginUser == null) {
					Navigator.toLogin(context, HomeActivity.class);
				} else {
					
					// Comparing primitive long values avoids comparing the two boxed numbers by
					// reference.
					if (user.getUserNo().longValue() == MyApplication.loginUser.getUserNo().longValue()) {// 如果要查看的是自己
						intent.setClass(context, MeHomeActivity.class);
						context.startActivity(intent);
						
					} else {
						// The intent carries no extras, so the target user number travels only in
						// this preference.
						PrefUtils.putLong("othersHome_userId",user.getUserNo().longValue());
						intent.setClass(context, OthersHomeActivity.class);
						
						context.startActivity(intent);
					}
				}
			}
		});
	}
	
	@Override
	public String keyOf(UserInfo2 item) {
		// Users are keyed by their user number as a string; a null number yields "null".
		return "" + item.getUserNo();
	}

	@Override
	public String getKey() {
		return this.getDataSet().cacheKey;
	}

	@Override
	public String getLoadingTag() {
		return null;
	}
	
	/**
	 * Holds the six cells of one row, each with its image and VIP label, plus the row layout whose
	 * height getView sets.
	 */
	public static class PraiseViewHolder {
		public RelativeLayout firstCell;
		public RelativeLayout secondCell;
		public RelativeLayout thirdCell;
		public RelativeLayout fourthCell;
		public RelativeLayout fifthCell;
		public RelativeLayout sixthCell;
		
		public LinearLayout rowLayout;
		
		public SimpleDraweeView firstImg;
		public SimpleDraweeView secondImg;
		public SimpleDraweeView thirdImg;
		public SimpleDraweeView fourthImg;
		public SimpleDraweeView fifthImg;
		public SimpleDraweeView sixthImg;
		
		public ImageView firstVipImg;
		public ImageView secondVipImg;
		public ImageView thirdVipImg;
		public ImageView fourthVipImg;
		public ImageView fifthVipImg;
		public ImageView sixthVipImg;
		
	}
}

/*
 * Fills one ranking row per item: the rank badge, avatar, name, value and increment, personality
 * tag, sex styling, level and VIP icons. A tap on the row opens either the user's own home page or
 * another user's page. findCachedView finds each row child once and keeps it in a SparseArray
 * stored as the row's tag, so recycled rows skip findViewById. The title and the showValue flag
 * come from bindAv and are read on every getView.
 */
package cn.pelderix.meetoftuhao.module.rankingList.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.AvatarData;
import cn.pelderix.meetoftuhao.model.RankItem;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.LogUtil;
import frame.util.PrefUtils;

public class RankDetailAdapter extends BaseListAdapter<RankItem>{
	/**
	 * Both fields are set only by bindAv; until then the title is null and showValue is false.
	 */
	private String rankTitle;
	private boolean showValue;
	private LayoutInflater inflater;
	private int type;
	private Context context;

	/**
	 * type is stored only for getLoadingTag.
	 */
	public RankDetailAdapter(Context context, ListCache<RankItem> dataSet, Integer type, String tabName, String uid) {
		super(context, dataSet, uid);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.logError("getView", "getView");
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yh_find_rankdetail_item, parent, false);
		}
		
		SimpleDraweeView headImg = findCachedView(convertView, R.id.rankDetail_item_head_img);
		TextView nameTx = findCachedView(convertView, R.id.rankDetail_item_name_tx);
		TextView valueTv = findCachedView(convertView, R.id.rankDetail_item_value_tx);
		RelativeLayout sketchBg = findCachedView(convertView, R.id.rankDetail_item_sketch_bg_rl);
		ImageView sexImg = findCachedView(convertView, R.id.rankDetail_item_sex_img);
		TextView ageTx = findCachedView(convertView, R.id.rankDetail_item_age_tx);
		TextView temperamentTx = findCachedView(convertView, R.id.rankDetail_item_temperament_tx);
		TextView titleTx = findCachedView(convertView, R.id.rankDetail_item_listMark_tx);
		TextView glamourTx = findCachedView(convertView, R.id.rankDetail_item_glamour_tx);
		TextView indexTx = findCachedView(convertView, R.id.rankDetail_item_idx_tx);
		ImageView levelImg = findCachedView(convertView, R.id.rankDetail_item_Level_img);
		ImageView vipImage = findCachedView(convertView, R.id.rankDetail_item_vip_img);
		LinearLayout indixLayout = findCachedView(convertView, R.id.rankDetail_item_idx_ll);
		ImageView valueImg = findCachedView(convertView, R.id.rankDetail_item_value_Img);

		final RankItem item = getItemAt(position);
		final UserInfo2 info = item.getUser();
		long itemPosition = item.getRank();
		// Ranks 1 to 3 get the highlighted badge background; every other rank gets the grey one.
		if (itemPosition == 1 || itemPosition == 2 || itemPosition == 3) {
			indixLayout.setBackgroundResource(R.drawable.ranklist_sequence_bg);
		} else {
			indixLayout.setBackgroundResource(R.drawable.ranklist_sequence_grey_bg);
		}
		indexTx.setText(""+item.getRank());
		headImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(info.getHeadUrl())));
		nameTx.setText(info.getNickname());
		// With showValue, formatValue decides whether the value icon shows; without it, the icon
		// is always hidden and the raw value is shown.
		if (showValue) {

			String valueStr = formatValue(item.getValue(), valueImg);
			valueTv.setText(valueStr+"");
			
		} else {
			valueImg.setVisibility(View.GONE);
			valueTv.setText(""+item.getValue());
		}
		glamourTx.setText(item.getInc()+"");
		LogUtil.logError("VALUE", "");
		if (info.getTemperament() != null) {
			// Temperament is an index into the shared personality tag array, so it must lie within
			// that array's bounds.
			String temp = MyApplication.personalityTags[info.getTemperament()];
			temperamentTx.setText(temp);
			temperamentTx.setVisibility(View.VISIBLE);
			LogUtil.logError("temperament", temp);
		} else {
			temperamentTx.setVisibility(View.GONE);
		}
		titleTx.setText(rankTitle);
		int sex = info.getSex();
		int vipGrade = info.getWorthLevel();
		// Sex 0 gets the woman styling; any other value gets the man styling.
		if(sex == 0){//女
			int sex_woman_color = context.getResources().getColor(R.color.meet_tag_font_select);
			sketchBg.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			sexImg.setImageResource(R.drawable.icon_sex_woman);
		}else{//男
			int sex_man_color = context.getResources().getColor(R.color.subject_color);
			sketchBg.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			sexImg.setImageResource(R.drawable.icon_sex_man);
		}
		
		// A nonzero worth level picks the icon at that level from the woman or man collection,
		// using the same sex test as above; zero hides the level icon.
		if(vipGrade != 0){
			levelImg.setVisibility(View.VISIBLE);
			if(sex == 0){
				levelImg.setImageResource(MyApplication.womanLabelIcons.get(vipGrade));
			}else{
				levelImg.setImageResource(MyApplication.manLabelIcons.get(vipGrade));
			}
		}else{
			levelImg.setVisibility(View.GONE);
		}
		// A null or zero VIP level hides the VIP badge.
		if (info.getVipLevel() != null && info.getVipLevel() > 0) {
			vipImage.setVisibility(View.VISIBLE);
			vipImage.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			vipImage.setVisibility(View.GONE);
		}
		ageTx.setText("" + info.getAge());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping your own row opens your own home page. For any other user, their number
				// is stored in preferences under othersHome_userId before the other user's page
				// starts.
				if (info.getUserNo() == MyApplication.getLoginUserId()) {
					Navigator.startActivity(context, MeHomeActivity.class);
				}else{
					PrefUtils.putLong("othersHome_userId", info.getUserNo().longValue());
					Navigator.startActivity(context, OthersHomeActivity.class);
				}
			}
		});

		return convertView;
	}
  //格式化增量
	private String formatValue(Long value, ImageView valueImg) {
		String str = "";
		if (value<0) {
			str = ""+value;
			valueImg.setVisibility(View.GONE);
		} else {
			str = ""+value;
			valueImg.setVisibility(View.VISIBLE);
		}
		return str;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View parent, int id) {
		SparseArray<View> cache = (SparseArray<View>) parent.getTag();
		if (cache == null) {
			cache = new SparseArray<View>();
			parent.setTag(cache);
		}

		View child = cache.get(id);
		if (child == null) {
			child = parent.findViewById(id);
			cache.put(id, child);
		}

		return (T) child;
	}

	@Override
	public String keyOf(RankItem item) {
		return item.getRank()+"";
	}

	@Override
	public String getKey() {
		// The cache key is passed through parseInt, so it must be a decimal integer; "007" comes
		// back as "7".
		return Integer.parseInt(getDataSet().cacheKey)+"";
	}

	@Override
	public String getLoadingTag() {
		// Type 1 maps to "1", and every other type maps to "0".
		return ((type == 1) ? "1" : "0");
	}



	@Override
	public void bindAv(AvatarData av) {
		// Only stores the values; rows already on screen show them the next time they are drawn.
		this.rankTitle = av.getTitle();
		this.showValue = av.isShowValue();
	}
}

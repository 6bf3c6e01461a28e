/*
 * Draws each ranking entry as a banner image scaled to the screen width, with up to three avatars
 * placed over it. Avatar positions are given in the image's own pixel coordinates. One scale
 * factor, image width divided by screen width, converts the banner height and each avatar's offset
 * and size, which keeps the avatars aligned with the banner on any screen. Tapping a row opens the
 * detail screen with the entry's header and title. setRankings swaps the list and redraws.
 */
package cn.pelderix.meetoftuhao.module.rankingList.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.RankEntry;
import cn.pelderix.meetoftuhao.model.RankHeader;
import cn.pelderix.meetoftuhao.model.RankUser;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.module.rankingList.activity.RankingDetailActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.LogUtil;

import java.util.ArrayList;

public class RankingListAdapter extends BaseAdapter {

	private RankHeader rankHeader;
	private ArrayList<RankUser> rankUsers;
	private LayoutInflater inflater;
	private ArrayList<RankEntry> rankings;
	private Handler handler;
	private Context context;
	/**
	 * 当前设备屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 当前设备屏幕高度
	 */
	private int screenHeight;

	public RankingListAdapter(Context context, Handler handler, ArrayList<RankEntry> rankings) {
		this.context = context;
		this.handler = handler;
		// An empty list is swapped for a new one, so later additions to the caller's empty list
		// are not seen here; a null list throws at this check.
		if (rankings.size() == 0) {
			rankings = new ArrayList<RankEntry>();
		}
		this.rankings = rankings;
		inflater = LayoutInflater.from(context);
		// The screen size is read once; only the width is used in the scaling below.
		ScreenInfo info = MyApplication.deviceInfo;
		screenHeight = info.height;
		screenWidth = info.width;
	}

	@Override
	public int getCount() {
		return rankings.size();
	}

	@Override
	public Object getItem(int position) {
		return rankings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yh_find_ranklist_item, parent, false);
		}
		RelativeLayout layout = findCachedView(convertView,
				R.id.yh_rankingList_item_rl);
		SimpleDraweeView bgImg = findCachedView(convertView,
				R.id.yh_rankingList_item_bg);
		SimpleDraweeView firstImg = findCachedView(convertView,
				R.id.yh_rankingList_item_first);
		SimpleDraweeView secondImg = findCachedView(convertView,
				R.id.yh_rankingList_item_second);
		SimpleDraweeView thirdImg = findCachedView(convertView,
				R.id.yh_rankingList_item_third);
		// The avatar slots are ordered third, first, second, so user i goes into ranks.get(i) and
		// gets medalIds[i]. There are three slots, so an entry may have at most three users.
		ArrayList<SimpleDraweeView> ranks = new ArrayList<SimpleDraweeView>();
		ranks.add(thirdImg);
		ranks.add(firstImg);
		ranks.add(secondImg);
		int[] medalIds = new int[]{R.drawable.general_picture_size_96, R.drawable.general_picture_size_102,
		R.drawable.general_picture_size_126};
		String imgUrl = rankings.get(position).getImageUrl();
		Double afterImgH;
		Double imgH = rankings.get(position).getImageHeight().doubleValue();
		Double imgW = rankings.get(position).getImageWidth().doubleValue();
		// Example: a 1080 px wide image on a 720 px screen gives a scale of 1.5, so a 600 px tall
		// image is shown 400 px tall.
		Double scale = imgW/screenWidth;
		ViewGroup.LayoutParams layoutParams = bgImg
				.getLayoutParams();
		afterImgH = (imgH / scale);
		LogUtil.logError("afterImgH", "afterImgH");
		layoutParams.width = screenWidth;
		// intValue drops the fraction, so a height of 400.9 becomes 400.
		layoutParams.height = new Double(afterImgH).intValue();
		bgImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(imgUrl)));

		Double headImgW, headImgH, afterHeadImgW, afterHeadImgH, coordinateX, coordinateY;
		rankHeader = rankings.get(position).getRankHeader();
		rankUsers = rankings.get(position).getUsers();
		for (int i = 0; i < rankUsers.size(); i++) {
			LogUtil.logError("size", rankUsers.size()+"");
			headImgW = rankUsers.get(i).getHeadWidth();
			headImgH = rankUsers.get(i).getHeadHeight();
			coordinateX = rankUsers.get(i).getX();
			coordinateY = rankUsers.get(i).getY();
			// With the same 1.5 scale, an avatar at (300, 150) in the image gets left and top
			// margins of 200 and 100.
			coordinateX = coordinateX / scale;
			coordinateY = coordinateY / scale;
			// Fresh params each time replace any left over from a recycled row; only the left and
			// top margins position the avatar.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(coordinateX.intValue(), coordinateY.intValue(), 0, 0);
			ranks.get(i).setLayoutParams(param);
			afterHeadImgW = headImgW / scale;
			afterHeadImgH = headImgH / scale;
			LogUtil.logError("after", "afterHeadImgW  " + afterHeadImgW + "afterHeadImgH  " + afterHeadImgH);
			String headImgUrl = rankUsers.get(i).getUser().getHeadUrl();
			ranks.get(i).getLayoutParams().width = new Double(afterHeadImgW).intValue();
			ranks.get(i).getLayoutParams().height = new Double(afterHeadImgH).intValue();
			ranks.get(i).setImageResource(medalIds[i]);
			ranks.get(i).setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(headImgUrl)));
		}

		// rankings is read when the click happens, so after setRankings the listener uses the new
		// list at the same position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.logError("onClick", rankings.get(position).getTitle()+"");
				Navigator.openWithExtra(context,
						RankingDetailActivity.class, "titleMsg",
						rankings.get(position).getRankHeader(), rankings.get(position).getTitle());
			}
		});

		return convertView;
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

	/**
	 * 更新排行榜列表
	 */
	public void setRankings(ArrayList<RankEntry> rankings) {
		this.rankings = rankings;
		notifyDataSetChanged();
	}
}

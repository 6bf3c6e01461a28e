/*
 * Feeds the avatar grid in the praise row of the dynamic detail list, loading each praising user's
 * head image into a recycled item view. Only the first six users are shown.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞图标显示
 */
public class PraiseAvatarAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int itemWidth;
	/**
	 * Starts empty so a null user list gives a count of 0; otherwise the passed list itself is
	 * kept.
	 */
	private List<UserInfo2> items = new ArrayList<UserInfo2>();

	public PraiseAvatarAdapter(Context context, List<UserInfo2> users) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

		ScreenInfo sc = MyApplication.deviceInfo;
		int spce = sc.dpToPx(3);
		this.itemWidth = (sc.width - spce) / 4;

		if (users != null)
			items = users;
	}

	@Override
	public int getCount() {
		// Caps the count at six, e.g. nine users show six avatars and four users show four.
		return items.size() <= 6 ? items.size() : 6;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a new item only when no recycled view is given; otherwise its tagged holder is
		// reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yh_dynamic_zan_item_gv,
					null);
			holder = new ViewHolder();
			holder.avatar = (SimpleDraweeView) convertView
					.findViewById(R.id.dynamic_detail_zan_item_img);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.avatar.setImageURI(Uri.parse(CommonUtils
				.ensureHttpUrl(items.get(position).getHeadUrl())));
		return convertView;
	}

	public class ViewHolder {
		public SimpleDraweeView avatar;
	}
}

/*
 * Shows tab titles as grid cells of equal width, colours the selected title and hides the divider
 * after the last cell. setSelectedIndex only stores the index, so the caller must call
 * notifyDataSetChanged before the colours change. Row children are cached in the row's tag by
 * findCachedView.
 */
package cn.pelderix.meetoftuhao.module.rankingList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import java.util.ArrayList;

public class RankingTabAdapter extends BaseAdapter {

	private Handler handler;
	private LayoutInflater inflater;
	private int selectedIndex = 0;
	private ArrayList<String> titles;
	private Context context;
	private int itemWidth;

	public RankingTabAdapter(Context context, Handler handler,
			int selectedIndex, ArrayList<String> titles, int itemWidth) {
		this.context = context;
		this.handler = handler;
		this.selectedIndex = selectedIndex;
		inflater = LayoutInflater.from(context);
		this.titles = titles;
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not redraw by itself; cells change colour only on their next getView.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.yh_find_ranklist_gridview_item, parent, false);
		}
		TextView titleText = findCachedView(convertView,
				R.id.yh_ranklist_detail_title_tx);
		ImageView dividerImg = findCachedView(convertView,
				R.id.yh_ranklist_detail_divider_img);
		ImageView titleImg = findCachedView(convertView,
				R.id.yh_ranklist_detail_title_img);

		// The divider shows on every cell except the last; the else branch resets recycled cells
		// that were last used as the final one.
		if (position == titles.size() - 1) {
			dividerImg.setVisibility(View.GONE);
		}else{
			dividerImg.setVisibility(View.VISIBLE);
		}
		
		
		titleText.setText(titles.get(position));
		if (selectedIndex == position) {
			titleText.setTextColor(context.getResources().getColor(R.color.subject_color));
		} else {
			titleText.setTextColor(context.getResources().getColor(R.color.meet_tag_font_narmal));
		}
		// The position is stored as a string on the title view's own tag; this is separate from
		// the view cache kept in the row's tag.
		titleText.setTag(position + "");
		// Every cell gets the caller's fixed width, whatever the length of its title.
		convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
				AbsListView.LayoutParams.WRAP_CONTENT));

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

}

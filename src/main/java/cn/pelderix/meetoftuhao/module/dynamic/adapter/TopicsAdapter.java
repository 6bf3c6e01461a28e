/*
 * Shows a plain list of Photo topics in the same banner layout and 718:176 proportions as the list
 * above, with extra spacing above the first item. Taps are reported to the Handler as message 100,
 * carrying the position and the Photo. Screen size is read once from MyApplication.deviceInfo in
 * the constructor, and setTopics swaps in a new list and redraws.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.Photo;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TopicsAdapter extends BaseAdapter {
	private List<Photo> items;
	private Context context;
	private Handler handler;
	private ScreenInfo screen;
	private int imageHeight;
	private int spacing;

	public TopicsAdapter(Context context, List<Photo> items, Handler handler) {
		this.context = context;
		this.handler = handler;
		if (items == null) {
			this.items = new ArrayList<Photo>();
		} else {
			this.items = items;
		}

		screen = MyApplication.deviceInfo;
		// Subtracts 16 dp of margin from the width and scales by 176/718; a usable width of 1032
		// px gives 252 px.
		imageHeight = (screen.screenWidth - screen.dpToPx(16)) * 176 / 718;
		spacing = screen.dpToPx(8);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// 获取单个数据
		final Photo photo = items.get(position);
		TopicsHolder holder;
		if (view == null) {
			holder = new TopicsHolder();
			view = LayoutInflater.from(context).inflate(R.layout.yh_topics_item, null);
			holder.container = (LinearLayout) view.findViewById(R.id.dynamic_topics_ll);
			holder.image = (SimpleDraweeView) view.findViewById(R.id.dynamic_topics_img);

			view.setTag(holder);
		} else {
			holder = (TopicsHolder) view.getTag();
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container.getLayoutParams();

		// Rows other than the first reset the margin to 0, since recycled views may carry the
		// first row's spacing.
		if (position == 0) {
			params.topMargin = spacing;
		} else {
			params.topMargin = 0;
		}

		holder.image.getLayoutParams().height = imageHeight;
		holder.image.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(photo.getTopicImg())));

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// what=100, arg1 is always 0, arg2 is the position and obj is the Photo at that
				// position.
				handler.obtainMessage(100, 0,
						position, photo).sendToTarget();

			}

		});
		return view;
	}

	public void setTopics(List<Photo> items) {
		// A null list keeps the current items, but notifyDataSetChanged still runs so the views
		// are redrawn.
		if (items != null) {
			this.items = items;
		}
		this.notifyDataSetChanged();
	}
	
	private class TopicsHolder {
		private LinearLayout container;
		private SimpleDraweeView image;
	}
}

/*
 * Lists topics from a ListCache<Session> as banner images whose height keeps a 718:176
 * width-to-height ratio, with extra spacing above the first row. Tapping a row posts message 666
 * to the given Handler with the row position and its Session. BaseListAdapter receives the same
 * cache, and keyOf, getKey and getLoadingTag supply the topic id, cache key and loading tag it
 * asks for.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.Session;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.LogUtil;

public class TopicListAdapter extends BaseListAdapter<Session> {
	private ListCache<Session> dataSource;
	private Handler handler;
	private int itemHeight;
	private int spacing;
	private Context context;

	public TopicListAdapter(Context con, ListCache<Session> dataSet, Handler handler, String log) {
		super(con, dataSet, log);
		this.context = con;
		this.dataSource = dataSet;
		this.handler = handler;

		int margin = dpToPx(con, 16);
		// The Context must be an Activity, or this cast throws. At 1080 px width and density 3,
		// the margin is 48 px and the height is (1080-48)*176/718 = 252 px.
		itemHeight = (((Activity)con).getWindowManager().getDefaultDisplay().getWidth() - margin) * 176 / 718;
		spacing = dpToPx(con, 8);
	}

	@Override
	public int getCount() {
		return dataSource.size();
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
		final Session photo = dataSource.getItem(position);
		TopicListHolder holder;
		if (view == null) {
			holder = new TopicListHolder();
			view = LayoutInflater.from(context).inflate(R.layout.yh_topics_item, null);
			holder.container = (LinearLayout) view.findViewById(R.id.dynamic_topics_ll);
			holder.image = (SimpleDraweeView) view.findViewById(R.id.dynamic_topics_img);

			view.setTag(holder);
		} else {
			holder = (TopicListHolder) view.getTag();
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container.getLayoutParams();

		// Other rows reset the margin to 0 because a recycled view may have been row 0.
		if (position == 0) {
			params.topMargin = spacing;
		} else {
			params.topMargin = 0;
		}

		holder.image.getLayoutParams().height = itemHeight;
		holder.image.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(photo.getTopicImg())));

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// what=666, arg1 is always 0, arg2 is the position and obj is the tapped Session.
				handler.obtainMessage(666, 0,
						position, photo).sendToTarget();

			}

		});
		return view;
	}

	@Override
	public String keyOf(Session item) {
		return "" + item.getTopicId();
	}

	@Override
	public String getKey() {
		LogUtil.logError("nextPageFlag", getDataSet().cacheKey);
		// The concatenation turns a null cache key into the string "null".
		return "" + getDataSet().cacheKey;
	}

	@Override
	public String getLoadingTag() {
		return "1";
	}

	private class TopicListHolder {
		private LinearLayout container;
		private SimpleDraweeView image;
	}

	public int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
		// 1.75 is 17.5, plus 0.5, giving 18.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

}

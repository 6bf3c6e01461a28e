/*
 * Pages through date themes, one inflated item view per theme, and reports a tapped theme to a
 * Handler. All views are built in the constructor, so the page count and order follow the list as
 * it was at that time. instantiateItem binds a theme's image, title and city into its view and
 * adds the view to the pager. destroyItem removes the view from the pager but keeps it in the list
 * for reuse.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.OptionItem2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ThemePagerAdapter extends PagerAdapter {

	/**
	 * These fields only hold the views last bound by instantiateItem, and each call overwrites
	 * them.
	 */
	private SimpleDraweeView bgImage;
	private TextView titleText, cityText;
	private List<View> views;
	private Handler handler;
	private List<OptionItem2> themes;
	private RelativeLayout itemLayout;

	public ThemePagerAdapter(Context context, Handler handler,
			List<OptionItem2> list) {
		this.handler = handler;
		this.themes = list;
		createViews(context);
	}

	private void createViews(Context context) {
		views = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(context);
		for (int i = 0; i < themes.size(); i++) {
			// Views are inflated without a parent; instantiateItem adds each one to the container
			// when its page is shown.
			View layout = mInflater.inflate(
					R.layout.yh_date_list_theme_push_item, null);
			views.add(layout);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		// The same view object comes back each time a position is shown, so it is bound again on
		// every call.
		View view = views.get(position);

		itemLayout = (RelativeLayout) view.findViewById(R.id.date_theme_item_rl);
		bgImage = (SimpleDraweeView) view.findViewById(R.id.date_theme_bg_img);
		titleText = (TextView) view.findViewById(R.id.date_theme_title);
		cityText = (TextView) view.findViewById(R.id.date_theme_city);

		// The image URL comes from getImgUrl() and the caption from getThemeTitle(), as written here.
		// Swap both lines together if the model fields change.
		bgImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(themes.get(position).getImgUrl())));
		titleText.setText(themes.get(position).getThemeTitle());
		cityText.setText(themes.get(position).getThemeCity());

		// position is final, so each listener sends the theme of its own page. The Handler must
		// handle message what 34, with the OptionItem2 as obj.
		itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tell the handler which theme was clicked
				handler.obtainMessage(34,
						themes.get(position)).sendToTarget();
			}
		});

		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in views, so a later instantiateItem for the same position can add it
		// again.
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return arg0 == arg1;
	}
}

/*
 * Shows date themes as cards with cover, title, count of published dates and new and hot badges. A
 * ViewHolder kept in each row's tag spares reused rows the view lookups. The list is held by
 * reference: setList swaps it and redraws, and a null list shows no rows. Taps are passed to the
 * handler, not acted on here.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.OptionItem2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The theme cards of DateThemeAdapter over a plain list. A tap posts message 666 with the theme in
 * obj.
 */
public class ThemeListAdapter extends BaseAdapter {
	private Context context;
	private List<OptionItem2> themes;
	private Handler handler;

	public ThemeListAdapter(Context context, List<OptionItem2> themes, Handler handler) {
		this.context = context;
		this.themes = themes;
		this.handler = handler;
	}

	/**
	 * Keeps the list by reference and redraws.
	 */
	public void setList(List<OptionItem2> themes) {
		this.themes = themes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not asked for any position then.
		return themes == null ? 0 : themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_date_theme_items, null);
			holder = new ViewHolder();
			holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.date_theme_bg_img);
			holder.maxText = (TextView) convertView.findViewById(R.id.date_theme_max_tx);
			holder.minText = (TextView) convertView.findViewById(R.id.date_theme_min_tx);
			holder.newImage = (ImageView) convertView.findViewById(R.id.date_theme_new_img);
			holder.hotImage = (ImageView) convertView.findViewById(R.id.date_theme_hot_img);
			// Stored once per inflated row and read back when the row is reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OptionItem2 theme = themes.get(position);
		// As in DateThemeAdapter: the cover URL is getImgUrl, the title getThemeTitle, the date count getHotNum, the
		// badges getIsNew (new) and getIsHot (hot).
		holder.coverImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(theme.getImgUrl())));
		holder.maxText.setText(theme.getThemeTitle());
		holder.minText.setText("发布约会人数 " + theme.getHotNum());
		// Both badges are set on every bind, since a reused card would otherwise keep its old
		// badges.
		holder.newImage.setVisibility(theme.getIsNew() ? View.VISIBLE : View.GONE);
		holder.hotImage.setVisibility(theme.getIsHot() ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position goes in arg2, with arg1 always 0, so the receiver must read arg2.
				handler.obtainMessage(666, 0, position, theme).sendToTarget();
			}
		});
		return convertView;
	}

	/**
	 * Not static, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		SimpleDraweeView coverImage;
		TextView maxText;
		TextView minText;
		ImageView newImage;
		ImageView hotImage;
	}
}

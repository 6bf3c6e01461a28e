/*
 * Lists VIP privileges, each row with an icon loaded from a URL into a Fresco SimpleDraweeView, a
 * title, and one TextView per content line built at bind time. In each line, the text between the
 * first full-width opening parenthesis and the first full-width closing one is colored red. The
 * content views are cleared and rebuilt on every bind because rows are recycled, and only the last
 * row shows the bottom divider.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.VipPrivilege;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VipPrivilegeAdapter extends BaseAdapter{
	
	private List<VipPrivilege> items;
	private Context context;
	private Handler handler;
	
	public VipPrivilegeAdapter(Context context, List<VipPrivilege> items, Handler handler) {
		this.handler = handler;
		this.context = context;
		this.items = items;
	}

	class ViewHolder {
		private SimpleDraweeView iconView;
		private TextView titleText;
		private LinearLayout contentLayout;
		private View bottomLine;
	}
	
	@Override
	public int getCount() {
		return items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vip_privileges_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.vip_privileges_title_tx);
			holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.vip_privileges_icon_img);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.vip_privileges_content_ll);
			holder.bottomLine = convertView.findViewById(R.id.vip_privileges_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		VipPrivilege item = items.get(position);
		holder.iconView.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(item.getIconUrl())));
		holder.titleText.setText(item.getTitle());
		// Without this, a recycled row would keep the previous item's lines and gain new ones on
		// top.
		holder.contentLayout.removeAllViews();
		addContentLines(item.getContents(), holder.contentLayout);
		// Hides the divider on all but the last row, e.g. with 3 items positions 0 and 1 hide it
		// (3 > 1, 3 > 2) and position 2 shows it (3 > 3 is false).
		if(items.size() > position + 1){
			holder.bottomLine.setVisibility(View.GONE);
		}else{
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private void addContentLines(List<String> mSbList, ViewGroup userinfo_layout) {
		for (int i = 0; i < mSbList.size(); i++) {
			String string = mSbList.get(i);
			final SpannableString ss = new SpannableString(string);
			// indexOf finds only the first full-width parenthesis of each kind, so a second pair
			// in the same line stays uncolored.
			int start = string.indexOf("（");
			int end = string.indexOf("）");
			// Both parentheses must be present; for "A（B）" start is 1 and end is 3, so the red
			// span covers index 2 only, "B", and the parentheses keep the gray base color.
			if (start != -1 && end != -1) {
				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
				ss.setSpan(span, start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			TextView tv = new TextView(context);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setTextColor(Color.parseColor("#a7a6a8"));
			// setTextSize with no unit argument is in sp.
			tv.setTextSize(13);
			tv.setText(ss);
			userinfo_layout.addView(tv);
			// The last line gets a bottom margin of 28 to leave room before the next row; the
			// others get 10.
			if(i == mSbList.size() - 1){
				CommonUtils.setViewMargins(tv, 0,0,0,28);
			}else{
				CommonUtils.setViewMargins(tv, 0,0,0,10);
			}
		}
	}
	
}

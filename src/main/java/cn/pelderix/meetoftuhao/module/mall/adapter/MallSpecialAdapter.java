/*
 * Adapter for the mall home special grid. Each item shows its image in a box of fixed size.
 * Tapping an item stores a MallConfig carrying its id in MyApplication and starts
 * MallDetailActivity. Inflated views are reused through a ViewHolder kept in the view's tag.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.SpecialItem;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.MallConfig;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

// 商城首页，专场
public class MallSpecialAdapter extends BaseAdapter {
	private Context context;
	private List<SpecialItem> items;
	private int itemWidth;
	private int itemHeight;
	
	public MallSpecialAdapter(Context context, List<SpecialItem> items) {
		this.context = context;
		this.items = items;
		
		// Half the screen minus 18 dp, with a 9:4 box. A 1080 px screen at density 3 gives 540 -
		// 54 = 486 wide and 486 * 4 / 9 = 216 high.
		int itemSpace = MyApplication.deviceInfo.dpToPx(18);
		itemWidth = MyApplication.deviceInfo.screenWidth / 2 - itemSpace;
		itemHeight = itemWidth * 4 / 9; // 9:4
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_mall_special_item, null);
			holder = new ViewHolder();
			holder.image = (SimpleDraweeView)convertView.findViewById(R.id.mall_special_item_img);
			holder.container = (RelativeLayout)convertView.findViewById(R.id.mall_special_item_rl);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Applied on every bind, including recycled views, so every cell keeps the same size.
		holder.container.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
		
		final SpecialItem item = items.get(position);
		holder.image.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(item.getImage())));
		
		// A new listener on each bind captures the item currently shown, so a recycled view never
		// opens the item it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The jump parameter is stored in MyApplication just before the launch rather than
				// passed as an extra here; the item id is boxed as a Long.
				MyApplication.setMallJumpParam(new MallConfig(3, "", Long.valueOf(item.id)));
				Navigator.startActivity(context, MallDetailActivity.class);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		SimpleDraweeView image;
		RelativeLayout container;
	}
}

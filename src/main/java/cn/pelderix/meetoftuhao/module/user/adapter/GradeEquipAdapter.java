/*
 * Binds a list of ItemDetail to rows inflated from yh_user_grade_equip_item and reuses rows
 * through a view holder kept on the tag. Each bind reads MyApplication.loginUser, which must be
 * set before the list is drawn.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ItemDetail;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists items with their original value and bonus. The wording and colour follow the logged-in
 * user's sex.
 */
public class GradeEquipAdapter extends BaseAdapter {

	private Context context;

	private List<ItemDetail> items;
	/**
	 * Overwritten with the row's item on every getView call, so it holds the item bound most
	 * recently.
	 */
	private ItemDetail currentItem;

	public GradeEquipAdapter(Context context, ArrayList<ItemDetail> items2) {
		super();
		this.context = context;
		// The list is stored as passed, not copied, so later changes to it show up on the next
		// redraw.
		this.items = items2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GradeEquipViewHolder holder;
		if (convertView == null) {
			holder = new GradeEquipViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_user_grade_equip_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.grade_equip_item_name_tx);
			holder.itemImage = (SimpleDraweeView) convertView
					.findViewById(R.id.grade_equip_item_img);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.grade_equip_item_price_tx);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.grade_equip_item_status_tx);
			convertView.setTag(holder);
		} else {
			holder = (GradeEquipViewHolder) convertView.getTag();
		}
		currentItem = items.get(position);
		holder.itemImage.setImageURI(Uri.parse(CommonUtils
				.ensureHttpUrl(currentItem.getImgUrl())));
		holder.nameText.setText(currentItem.getName());
		// Sex 0 gives 魅力 and 1 gives 身价, while a null or any other sex leaves the label empty. For
		// example, price 120.7 for sex 1 shows (原身价为120).
		String label = "";
		if(MyApplication.loginUser.getSex()!=null){
			if (MyApplication.loginUser.getSex() == 0) {
				label = "魅力";
			} else if (MyApplication.loginUser.getSex() == 1) {
				label = "身价";
			}
		}
		// The value from getPrice() is shown after a cast to int.
		holder.priceText.setText("(原"+label+"为" + ((int)currentItem.getPrice()) + ")");
		// Values other than 0 and 1 leave the status text and colour as the recycled row last had
		// them. For example, addWc 15 for sex 0 shows +15魅力 in #fa8e8e.
		if (MyApplication.loginUser.getSex() == 0) {
			holder.statusText.setText("+" + currentItem.getAddWc() + "魅力");
			holder.statusText.setTextColor(Color.parseColor("#fa8e8e"));
		} else if (MyApplication.loginUser.getSex() == 1) {
			holder.statusText.setText("+" + currentItem.getAddWc() + "身价");
			holder.statusText.setTextColor(Color.parseColor("#71baeb"));
		}
		return convertView;
	}

	class GradeEquipViewHolder {
		public TextView nameText;
		public SimpleDraweeView itemImage;
		public TextView priceText;
		public TextView statusText;
	}

	@Override
	public int getCount() {

		// The row count follows the list passed to the constructor.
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

}

/*
 * Shows a list of PoiItem search results, each row with the item's name and address. A row click
 * sends a new Message to the given handler with the item in obj and the position in arg1. It uses
 * what 33 when the adapter is selectable and 34 otherwise. In selectable mode a check image marks
 * the row whose item is the same object as MapActivity.selectedPoi.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.MapActivity;

import com.tencent.tencentmap.mapsdk.search.PoiItem;

import java.util.Vector;

public class PoiAdapter extends BaseAdapter {
	private Vector<PoiItem> poiItems;
	private Context context;
	private Handler handler;
	/**
	 * Unboxed on each bind and click, so it must not be null.
	 */
	private Boolean selectable;
	public PoiAdapter(Context context, Vector<PoiItem> poiItems,Handler handler,Boolean selectable) {
		this.poiItems = poiItems;
		this.context = context;
		this.handler = handler;
		this.selectable = selectable;
	}

	@Override
	public int getCount() {
		return poiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PoiViewHolder holder;
		if (convertView == null) {
			holder = new PoiViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.date_map_arounditem, null);
			holder.titleTx = (TextView) convertView.findViewById(R.id.title);
			holder.infoTx = (TextView) convertView.findViewById(R.id.info);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.map_arounditem_ly);
			holder.selectImg = (ImageView) convertView
					.findViewById(R.id.map_select_img);
			convertView.setTag(holder);
		} else {
			holder = (PoiViewHolder) convertView.getTag();
		}
		final PoiItem item = this.poiItems.get(position);
		// Prepending "" turns a null name or address into the text "null" instead of passing null
		// to setText.
		holder.titleTx.setText("" + item.name);
		holder.infoTx.setText("" + item.address);
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.obj = item;
				if(selectable){
					message.what = 33;
				}else{
					message.what = 34;
				}
				message.arg1 = position;
				handler.sendMessage(message);
			}
		});
		if(selectable){
			// Compared by reference, so an equal but separate PoiItem instance is not marked. When
			// selectable is false, the image's visibility is left as the layout or the recycled
			// row set it.
			if(item == MapActivity.selectedPoi){
				holder.selectImg.setVisibility(View.VISIBLE);
			}else{
				holder.selectImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
    class PoiViewHolder{
    	TextView titleTx;
    	TextView infoTx;
    	ImageView selectImg;
    	LinearLayout itemLayout;
    }
}

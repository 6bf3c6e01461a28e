/*
 * Shows a list of PlaceInfo entries as rows with a name, picture, check icon and confirm button.
 * Each tap is reported twice: first to the SelectListener, then as a Handler message with what 111
 * for the check icon or 112 for confirm, the row position in arg1 and the place as obj. Whether a
 * row looks selected comes from its PlaceInfo on each bind, and setPlaces swaps the list and
 * redraws.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.PlaceInfo;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;

import frame.image.ImageLoader2;

import java.util.List;

public class PlaceAdapter extends BaseAdapter {

	private List<PlaceInfo> places;
	SelectListener listener;
	Handler handler;

	public PlaceAdapter(CreateDateActivity listener,Handler handler, List<PlaceInfo> places) {
		this.listener = listener;
		this.handler = handler;
		// The caller's list is kept by reference, so changes the caller makes to it appear on the
		// next redraw.
		this.places = places;
	}

	@Override
	public int getCount() {
		return places.size();
	}

	public PlaceInfo getPlace(int position) {
		return places.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPlace(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell places apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		PlaceViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.listview_item, null);
			holder = new PlaceViewHolder();
			holder.checkImg = (ImageView) convertView
					.findViewById(R.id.uncheck);
			holder.confirmText = (TextView) convertView
					.findViewById(R.id.confirm_tx);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.place_name_tx);
			holder.placeImg = (ImageView) convertView
					.findViewById(R.id.place_img);
			convertView.setTag(holder);
		} else {

			holder = (PlaceViewHolder) convertView.getTag();
		}

		final PlaceInfo place = places.get(position);
		holder.nameText.setText(place.getName());
		// Both branches set the icon and the confirm visibility, so a recycled row always reflects
		// its current place's isSelected.
		if (place.isSelected()) {
			holder.checkImg
					.setImageResource(R.drawable.photo_edit_icon_select);
			holder.confirmText.setVisibility(View.VISIBLE);
		} else {
			holder.checkImg.setImageResource(R.drawable.icon_unselect_place);
			holder.confirmText.setVisibility(View.GONE);
		}

		holder.checkImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The check icon calls onChoose(true, false) and confirm calls onChoose(false,
				// true). The listener runs at once, while the message is only queued and handled
				// later on the handler's thread.
				listener.onChoose(true, false);
				handler.obtainMessage(111, position, 0, place).sendToTarget();
			}
		});
		holder.confirmText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onChoose(false, true);
				handler.obtainMessage(112, position, 0, place).sendToTarget();

			}
		});
		// A new loader is created on every bind with the place's image URL and the position as a
		// string, and falls back to the default picture.
		new ImageLoader2(place.getImageUrl(),position
				+ "").display(holder.placeImg,R.drawable.yh_icon_default_pic_middle,300);

		return convertView;
	}

	/**
	 * Replaces the list reference and notifies the view so every visible row is rebound from the
	 * new data.
	 */
	public void setPlaces(List<PlaceInfo> places) {
		this.places = places;
		notifyDataSetChanged();
	}

	class PlaceViewHolder {
		ImageView checkImg;
		ImageView placeImg;
		TextView confirmText;
		TextView nameText;
	}


	public interface SelectListener {

		void onChoose(boolean change, boolean isTrue);
	}

}

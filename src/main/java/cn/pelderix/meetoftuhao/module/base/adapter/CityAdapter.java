/*
 * Shows city names as a single-choice list and marks the selected city with a different image.
 * Tapping a row stores that city in selectedCity and redraws the list, so only the tapped row
 * shows the chosen image.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import java.util.Vector;

/**
 * 城市列表Adapter
 *
 */
public class CityAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 城市集合
	 */
	private Vector<String> cities;
	/**
	 * 当前选中的城市
	 */
	public String selectedCity;
	
	public CityAdapter(Context context, Vector<String> cities){
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (cities == null) {
			cities = new Vector<String>();
		}
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, because the city strings carry no id of their own.
		return position;
	}
	
	class CityViewHolder {
		private TextView cityName;
		private ImageView cityImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;

		if (convertView == null) {
			holder = new CityViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.a_city_item, null);
			holder.cityName = (TextView) convertView.findViewById(R.id.city_tx);
			holder.cityImage = (ImageView) convertView.findViewById(R.id.city_img);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		final String city = cities.get(position);
		//填充数据
		holder.cityName.setText(""+city);
		//判断是否选中
		if (selectedCity!=null && selectedCity.equals(city)) {
			holder.cityImage.setImageResource(R.drawable.yh_user_contact_choice2);
		}else{
			holder.cityImage.setImageResource(R.drawable.yh_user_contact_choice1);
		}
		//添加监听回调
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedCity = city;
				// Redrawing every row is what clears the chosen image from the previously selected
				// city.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

}

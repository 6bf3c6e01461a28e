/*
 * Shows one place on a map by reading coordinates, a title, an address and a place name from the
 * launching intent. It then centres a marker with an info window on those coordinates at zoom 15.
 * The address label is filled from the intent or, when that extra is empty, from an asynchronous
 * reverse-geocoding request. onCreate must call initViews before showPlace, because showPlace
 * writes into the views that initViews looks up.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.PoiOverlay;
import com.tencent.tencentmap.mapsdk.search.PoiItem;

import java.util.List;
import java.util.Vector;

import org.apache.http.Header;

public class DateMapActivity extends com.tencent.tencentmap.mapsdk.map.MapActivity{

	private LinearLayout titleView;  //返回
	private TextView titleText;  //標題文案
	private MapView mapView;
	
	/**
	 * Set from the intent extras; a missing extra yields 0, which puts the marker at latitude 0,
	 * longitude 0.
	 */
	private Double longitude,latitude;
	private String title,address,place;
	
	private PoiItem poiItem;
	/**
	 * Created once and reused; each showPlace call replaces its item list with the single current
	 * poiItem.
	 */
	private PoiOverlay poiOverlay;
	private TextView addressView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_datemap);
		
		Intent intent=getIntent();
		longitude=intent.getDoubleExtra("addressLongitude",0);
		latitude=intent.getDoubleExtra("addressLatitude",0);
		title=intent.getStringExtra("title");
		address=intent.getStringExtra("address");
		place=intent.getStringExtra("place");
		initViews();

		showPlace();
	}

	private void initViews() {
		titleView=(LinearLayout) findViewById(R.id.date_datemap_back_ly);
		titleText=(TextView) findViewById(R.id.yh_map_prompt_top_tx);
		mapView=(MapView) findViewById(R.id.mapviewOverlay);
		addressView=(TextView) findViewById(R.id.yh_date_datemap_addr_tx);
        titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
	}

	private void showPlace() {
		titleText.setText(title);

		if (!TextUtils.isEmpty(address)){
			addressView.setText(address);
		}else{
			// Runs only when the address extra is null or empty; the label stays blank until the
			// geocoding response arrives.
			reverseGeocode();
		}

        mapView.setBuiltInZoomControls(false);
        mapView.getController().setZoom(15);
        // GeoPoint takes integer microdegrees, so degrees are scaled by 1E6 and truncated; e.g.
        // 39.908823 becomes 39908823.
        Integer lonInt = (int) (longitude * 1E6);
        Integer latInt = (int) (latitude * 1E6);
        // GeoPoint takes latitude first, then longitude.
        GeoPoint gPint = new GeoPoint(latInt, lonInt);

        poiItem = new PoiItem();
        poiItem.point = gPint;
        poiItem.name = place;

        if (poiOverlay == null) {
            poiOverlay = new PoiOverlay(getResources().getDrawable(R.drawable.map_icon_position_others));
            mapView.addOverlay(poiOverlay);
        }
        List<PoiItem> list = new Vector<PoiItem>();
        list.add(poiItem);
        poiOverlay.setPoiItems(list);
        // Index 0 is the only item in the list, so this opens the info window of the marker just
        // set.
        poiOverlay.showInfoWindow(0);
	}

	private void reverseGeocode() {
		if (latitude != null && longitude != null){
			// The search location takes floats, so coordinates keep only about seven significant
			// digits.
			float lat = latitude.floatValue();
			float lng = longitude.floatValue();
			TencentSearch search = new TencentSearch(DateMapActivity.this);
			Geo2AddressParam param = new Geo2AddressParam().location(new Location().lat(lat).lng(lng));
			search.geo2address(param, new HttpResponseListener() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, BaseObject arg2) {
					// A null response leaves the label empty; the cast below treats the response
					// as a reverse-geocoding result.
					if (arg2 == null) {
						return;
					}
					Geo2AddressResultObject obj = (Geo2AddressResultObject) arg2;
					if (obj != null && obj.result != null) {
						addressView.setText(obj.result.address);
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				}
			});
		}
	}
}

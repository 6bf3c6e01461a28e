/*
 * Lets the user pick a place on a Tencent map and hands it back to the calling screen as a name
 * plus decimal-degree latitude and longitude. Location updates are requested in onResume and
 * removed in onPause. The first successful fix centres the map, records the city and starts a
 * background search of several categories within 500 m around that point. Worker threads never
 * touch views; they post message codes to the handler, which fills the nearby and search lists and
 * pins a chosen PoiItem on the map. The static selectedPoi holds the current choice, is reset in
 * onCreate and is read by the OK action.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.adapter.PoiAdapter;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Overlay;
import com.tencent.tencentmap.mapsdk.map.PoiOverlay;
import com.tencent.tencentmap.mapsdk.map.Projection;
import com.tencent.tencentmap.mapsdk.search.PoiItem;
import com.tencent.tencentmap.mapsdk.search.PoiSearch;

import frame.base.RetryThread;
import frame.util.LogUtil;

import java.util.List;
import java.util.Vector;

public class MapActivity extends com.tencent.tencentmap.mapsdk.map.MapActivity implements TencentLocationListener
{
	private MapView mapView;
	private PoiOverlay poiOverlay;
	private ImageView searchBackImage;
	private LinearLayout searchCancelLayout;
	private LinearLayout searchConfirmLayout;
	private LinearLayout searchPageLayout;
	private Button cancelButton;
	private Button confirmButton;
	private EditText searchEditText;
	private ImageView locateImage;//我的位置
	private LinearLayout searchLayout;
	private ListView aroundListView;
	private ListView searchListView;
	private ProgressBar aroundProgressBar;
	private ProgressBar searchProgressBar;
	
	private PoiAdapter aroundAdapter;
	private PoiAdapter searchAdapter;
	/**
	 * Backing list of aroundAdapter; code 111 appends each category batch and code 34 inserts a
	 * search result at the front, and nothing in this class clears it.
	 */
	private Vector<PoiItem> aroundPois = new Vector<PoiItem>();
	/**
	 * Backing list of searchAdapter; codes 222 and 223 clear it before each new city search, so it
	 * only ever holds the latest results.
	 */
	private Vector<PoiItem> searchPois = new Vector<PoiItem>();
	
	/**
	 * Reused by every searchCategory call and created on first use; searchPoi builds its own local
	 * instance, so a city search leaves this one's page settings untouched.
	 */
	PoiSearch poiSearch = null;
	
	private ImageView backImage;
	private LinearLayout okLayout;
	/**
	 * Static, so the same value is seen across instances; onCreate resets it and the OK click
	 * returns it only when it is non-null.
	 */
	public static PoiItem selectedPoi;

    private TencentLocation currentLocation;
    private TencentLocationManager locationManager;
    private MyLocationOverlay myLocationOverlay;
    private GeoPoint currentGeoPoint;
    private String city;
    /**
     * Cleared after the first successful fix so centring and the nearby search happen once per
     * instance, not on every update or resume.
     */
    private boolean firstLocate = true;
    
    /**
     * Created on the main thread, so every message code runs there. Worker threads only post a code
     * with their results, which leaves each list change and adapter refresh on the UI thread.
     */
    Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) 
			{
				// The overlay is created and added once, then reused; setPoiItems with a one-item
				// list replaces any earlier pin, so only one pin is ever shown.
				case 33://显示大头针
					selectedPoi = (PoiItem)msg.obj;
					if(poiOverlay == null){
						poiOverlay = new PoiOverlay(getResources().getDrawable(R.drawable.map_icon_position_others));
						mapView.addOverlay(poiOverlay);
					}
			    	String temp_addr = selectedPoi.address;//清除地址，不然会出现在大头针部分
			    	selectedPoi.address = "";
			    	List<PoiItem> pts2 = new Vector<PoiItem>();
			    	pts2.add(selectedPoi);
			    	poiOverlay.setPoiItems(pts2);
			    	poiOverlay.showInfoWindow(0);
			    	// The address is restored after showInfoWindow so the list rows and later uses
			    	// of the item still have it.
			    	selectedPoi.address = temp_addr;
			    	
			    	aroundAdapter.notifyDataSetChanged();
					break;
				// The chosen search result is put at index 0 of the nearby list so it shows at the
				// top, then pinned the same way as code 33.
				case 34://搜索到结果，显示大头针
					searchPageLayout.setVisibility(View.GONE);
					selectedPoi = (PoiItem)msg.obj;
					
					aroundPois.add(0, selectedPoi);
					
					if(poiOverlay == null){
						poiOverlay = new PoiOverlay(getResources().getDrawable(R.drawable.map_icon_position_others));
						mapView.addOverlay(poiOverlay);
					}
			    	String temp_addr_ = selectedPoi.address;//清除地址，不然会出现在大头针部分
			    	selectedPoi.address = "";
			    	List<PoiItem> pts3 = new Vector<PoiItem>();
			    	pts3.add(selectedPoi);
			    	poiOverlay.setPoiItems(pts3);
			    	poiOverlay.showInfoWindow(0);
			    	selectedPoi.address = temp_addr_;
			    	
			    	aroundAdapter.notifyDataSetChanged();
					break;
				// Each category posts its own batch, so the list grows in the order searched, up
				// to 3+3+5+10+10+5+2 = 38 items; the progress bar is hidden as soon as the first
				// batch arrives.
				case 111://附近出现相关数据
					aroundPois.addAll((List<PoiItem>)msg.obj);
					aroundProgressBar.setVisibility(View.GONE);
					aroundAdapter.notifyDataSetChanged();
					break;
				// A null obj comes from the failed-search path, which leaves the list empty and so
				// also shows the no-data toast.
				case 222://搜索结束
					searchPois.clear();
					if(msg.obj != null)
						searchPois.addAll((List<PoiItem>)msg.obj);
					if(searchPois.size() == 0)
						Toast.makeText(MapActivity.this, "没有相关数据", Toast.LENGTH_SHORT).show();
					searchProgressBar.setVisibility(View.GONE);
					searchAdapter.notifyDataSetChanged();
					break;
				case 223://开始搜索
					searchProgressBar.setVisibility(View.VISIBLE);
					searchPois.clear();
					searchAdapter.notifyDataSetChanged();
					break;
				// Posted when a search is attempted before any fix has supplied a city; no search
				// is run.
				case 333:
					Toast.makeText(MapActivity.this, "正在获取当前所在城市", Toast.LENGTH_SHORT).show();
					break;
			}
		}
    };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
      	super.onCreate(savedInstanceState);

      	setContentView(R.layout.yh_date_map);
      	
      	// Clears a choice left by an earlier instance, since the field is static.
      	selectedPoi = null;
      	
      	backImage = (ImageView)findViewById(R.id.date_map_back_img);
      	backImage.setOnClickListener(clickListener);
      	okLayout = (LinearLayout)findViewById(R.id.date_map_ok_ly);
      	okLayout.setOnClickListener(clickListener);
      	aroundProgressBar = (ProgressBar)findViewById(R.id.date_map_around_pb);
      	searchProgressBar = (ProgressBar)findViewById(R.id.date_map_search_pb);
      	searchPageLayout = (LinearLayout)findViewById(R.id.date_map_searchpage_ly);
      	searchBackImage = (ImageView)findViewById(R.id.date_map_searchpage_back_img);
      	searchBackImage.setOnClickListener(clickListener);
      	searchCancelLayout = (LinearLayout)findViewById(R.id.date_map_searchpage_cancel_ly);
      	searchCancelLayout.setOnClickListener(clickListener);
      	searchConfirmLayout = (LinearLayout)findViewById(R.id.date_map_searchpage_confirm_ly);
      	searchConfirmLayout.setOnClickListener(clickListener);
      	cancelButton = (Button)findViewById(R.id.date_map_searchpage_cancel_btn);
      	cancelButton.setOnClickListener(clickListener);
      	confirmButton = (Button)findViewById(R.id.date_map_searchpage_confirm_btn);
      	confirmButton.setOnClickListener(clickListener);
      	searchEditText = (EditText)findViewById(R.id.date_map_searchpage_et);
      	locateImage = (ImageView)findViewById(R.id.date_map_melocation_img);
      	locateImage.setOnClickListener(clickListener);
      	searchLayout = (LinearLayout)findViewById(R.id.date_map_search_ly);
      	searchLayout.setOnClickListener(clickListener);
      	locationManager = TencentLocationManager.getInstance(this);

      	// 实例化控件
      	mapView = (MapView)findViewById(R.id.mapviewOverlay);
      	aroundListView = (ListView)findViewById(R.id.date_map_around_listview);
      	aroundAdapter = new PoiAdapter(this, aroundPois, handler, true);
      	aroundListView.setAdapter(aroundAdapter);
      	searchListView = (ListView)findViewById(R.id.date_map_search_listview);
      	searchAdapter = new PoiAdapter(this, searchPois, handler, false);
      	searchListView.setAdapter(searchAdapter);
		
		mapView.setBuiltInZoomControls(false);
		// The same level 15 is reapplied by myLocation after each recentre.
		mapView.getController().setZoom(15);
		Bitmap marker = BitmapFactory.decodeResource(getResources(),R.drawable.map_icon_position_mine);
		myLocationOverlay = new MyLocationOverlay(marker);
		mapView.addOverlay(myLocationOverlay);
	}
    
    /**
     * 搜索
     */
    void searchPoi(){
		// Trimmed text that ends up empty makes the method do nothing: no keyboard change and no
		// thread.
		final String searchContent = searchEditText.getText().toString().trim();
    	if(searchContent.length() > 0){
    		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    		// The network search runs in run() of a started RetryThread and reports only through
    		// handler codes 333, 223 and 222.
    		new RetryThread(){
    			public void run(){
					if(city == null){
						handler.sendEmptyMessage(333);
					}else{
						handler.sendEmptyMessage(223);
						
						PoiSearch poiSearch = new PoiSearch(MapActivity.this);
						// Requests page 0 with up to 40 items, while the nearby search asks for
						// page 1 of each category.
						int pageCapacity = 40;//每页多少条
						int pageNumber = 0;//第几页
						poiSearch.setPageCapacity(pageCapacity);
						poiSearch.setPageNumber(pageNumber);
						try{
							List<PoiItem> listPois = poiSearch.searchPoiInCity(searchContent, city).getCurrentPagePoiItems();
							
							if (listPois != null && listPois.size() > 0)
							{
								LogUtil.logError("", "listPois："+listPois.size());
							}

							// listPois may be null here; case 222 handles that by leaving the list
							// empty.
							handler.obtainMessage(222, listPois).sendToTarget();
						}catch( Exception e){
							e.printStackTrace();
							handler.sendEmptyMessage(222);
						}
					}
    			}
    		}.start();
		}
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		requestLocation();
	}
	
	private void requestLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(0);
        request.setRequestLevel(3);
        // Registers this activity as the listener, so fixes arrive in onLocationChanged.
        locationManager.requestLocationUpdates(request, this);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with requestLocation in onResume, so updates flow only while the activity is in
		// the foreground and are re-registered on every resume.
		stopLocation();
	}
	
	private void stopLocation() {
        locationManager.removeUpdates(this);
    }

    /**
     * Converts degrees to the integer micro-degree form GeoPoint takes, e.g. latitude 39.9087
     * gives 39908700; the int cast truncates any further digits.
     */
    private static GeoPoint toGeoPoint(TencentLocation location) {
        return new GeoPoint((int) (location.getLatitude() * 1E6),
                (int) (location.getLongitude() * 1E6));
    }
    
    public void myLocation(View v) {
    	// Does nothing until a first successful fix has set currentLocation.
    	if (currentLocation != null) {
            mapView.getController().animateTo(toGeoPoint(currentLocation),
            		emptyCallback);
            mapView.getController().setZoom(15);
        }
    }
    
    /**
     * One thread runs the seven category searches one after another around the same point and
     * page; the order fixes the order of items in the nearby list.
     */
    private void searchNearby(final GeoPoint geoPoint, final int page){
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			try{
    				searchCategory("地铁", geoPoint, page, 3);
    				searchCategory("小区", geoPoint, page, 3);
    				searchCategory("娱乐休闲", geoPoint, page, 5);
    				searchCategory("美食", geoPoint, page, 10);
    				searchCategory("酒店", geoPoint, page, 10);
    				searchCategory("超市", geoPoint, page, 5);
    				searchCategory("学校", geoPoint, page, 2);
    			}catch( Exception e){
    				e.printStackTrace();
    				LogUtil.logError("eeee", "eeeee");
    			}
    		}
		}).start();
    }
    
    /**
     * Because poiSearch is shared, capacity and page are set again before each query; an empty or
     * null result posts nothing, and any exception is only printed, so the next category still
     * runs.
     */
    private void searchCategory(final String searchContent, final GeoPoint point, final int pageNumber, final int pageCapacity){
    	try{
    		if(poiSearch == null)
				poiSearch = new PoiSearch(this);
    		poiSearch.setPageCapacity(pageCapacity);
    		poiSearch.setPageNumber(pageNumber);
			List<PoiItem> listPois = poiSearch.searchPoiInCircle(searchContent, point, 500).getCurrentPagePoiItems();//500米范围内
			
			if (listPois != null && listPois.size() > 0)
			{
				// The results are copied into a new Vector before being handed to the UI thread.
				handler.obtainMessage(111, new Vector<PoiItem>(listPois)).sendToTarget();
			}
		}catch( Exception e){
			e.printStackTrace();
		}
    }
    
    View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.date_map_back_img:
					finish();
					break;
				// Without a selected place the click does nothing and the screen stays open.
				case R.id.date_map_ok_ly:
					if(selectedPoi != null)
					{
						Intent intent = new Intent();
						intent.putExtra("address", selectedPoi.name);
						// Multiplying by 1d forces floating-point division, e.g. 39908700 becomes
						// "39.9087"; the + "" turns the number into a string extra.
						intent.putExtra("address_latitude", selectedPoi.point.getLatitudeE6() * 1d / 1000000 + "");//纬度
						intent.putExtra("address_longitude", selectedPoi.point.getLongitudeE6() * 1d / 1000000 + "");//经度
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				case R.id.date_map_search_ly:
					searchPageLayout.setVisibility(View.VISIBLE);
					searchEditText.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// SHOW_FORCED asks for the keyboard even though the focus change was made in
					// code.
					inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
					break;
				case R.id.date_map_melocation_img:
					myLocation(view);
					break;
				case R.id.date_map_searchpage_back_img:
					searchPageLayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					break;
				case R.id.date_map_searchpage_cancel_ly:
					searchEditText.setText("");
					break;
				case R.id.date_map_searchpage_cancel_btn:
					searchEditText.setText("");
					break;
				case R.id.date_map_searchpage_confirm_ly:
					searchPoi();
					break;
				case R.id.date_map_searchpage_confirm_btn:
					searchPoi();
					break;
			}
			
		}
	};
	
	@Override
	public void onStatusUpdate(String provider, int status, String desc) {
		
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String desc) {
		// Updates with any error code are ignored, so the marker and city keep their last good
		// values.
		if (error == TencentLocation.ERROR_OK) {
            currentLocation = location;
            myLocationOverlay.setAccuracy(currentLocation.getAccuracy());
            currentGeoPoint = toGeoPoint(currentLocation);
            myLocationOverlay.setPosition(currentGeoPoint);
            mapView.invalidate();
            
            // The city is only overwritten by a non-null value, so searchPoi keeps reporting code
            // 333 until a fix that includes a city arrives.
            if(currentLocation.getCity() != null){
            	city = currentLocation.getCity();
            	LogUtil.logError("", "city:" + currentLocation.getName());
            	
            	LogUtil.logError("坐标1", currentLocation.getLatitude()+"yy" +currentLocation.getLongitude());
            }
            
            // Only the first good fix recentres the map and starts the nearby search; later fixes
            // just move the marker.
            if (firstLocate) {
            	myLocation(mapView);
            	firstLocate = false;
            	
            	searchNearby(currentGeoPoint, 1);
            }
		}
	}

	/**
	 * Back first closes the search page if it is showing; only otherwise is the key passed to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifhandle = false;
		switch (keyCode) {
	 	case KeyEvent.KEYCODE_BACK:
	 		if(searchPageLayout.isShown()){
	 			searchPageLayout.setVisibility(View.GONE);
		 		ifhandle = true;
	 		}
	 		break;
		}
		if(!ifhandle){
			ifhandle = super.onKeyDown(keyCode, event);
		}

		return ifhandle;
	}
	
	/**
	 * Draws the user's position as a bitmap centred on the point. setAccuracy stores a value, but
	 * draw does not use it.
	 */
	class MyLocationOverlay extends Overlay {
      Bitmap bitmap;
      GeoPoint position;
      float accuracy = 0;
      
      public MyLocationOverlay(Bitmap bitmap) {
          this.bitmap = bitmap;
      }
      /**
       * Copies the coordinates into a GeoPoint owned by the overlay, allocated on the first call
       * and updated in place afterwards.
       */
      public void setPosition(GeoPoint position) {
          if (this.position == null) {
              this.position = new GeoPoint(position.getLatitudeE6(),
                      position.getLongitudeE6());
          } else {
              this.position.setLatitudeE6(position.getLatitudeE6());
              this.position.setLongitudeE6(position.getLongitudeE6());
          }
      }
      public void setAccuracy(float accuracy) {
          this.accuracy = accuracy;
      }
      @Override
      public void draw(Canvas canvas, MapView mapView) {
          // Nothing is drawn until setPosition has been called once.
          if (position == null)
              return;
          Projection projection = mapView.getProjection();
          Paint paint = new Paint();
          // Half the bitmap's size is subtracted so its centre sits on the point, e.g. a 40x40
          // bitmap at screen point (200,300) is drawn from (180,280).
          Point screenPoint = projection.toPixels(position, null);
          if (bitmap != null) {
              paint.setAlpha(255);
              canvas.drawBitmap(bitmap,
                      screenPoint.x - bitmap.getWidth() / 2, screenPoint.y
                              - bitmap.getHeight() / 2, paint);
          }
          super.draw(canvas, mapView);
      }
  }
	
	/**
	 * Passed to animateTo as a completion callback that does nothing.
	 */
	private final Runnable emptyCallback = new Runnable() {
        @Override
        public void run() {
        }
    };
}

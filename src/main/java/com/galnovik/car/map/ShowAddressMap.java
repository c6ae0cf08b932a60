/*
 * Shows one or more named points on a Baidu map, taken from three intent extras that each hold a
 * list joined with ';'. onCreate splits the extras and calls init only when all three lists have
 * the same length; otherwise it shows an error toast and finishes. init adds one red pin per point
 * in list order, so a marker's index in markers is also its index into names, and then fits the
 * camera to all pins. Tapping a pin shows its name in a popup, and dragging the map hides the
 * popup again.
 */
package com.galnovik.car.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.galnovik.base.BaseActivity;
import com.galnovik.car.R;

import java.util.ArrayList;

public class ShowAddressMap extends BaseActivity {
	public static String TAG_LAT = "LAT";
	public static String TAG_LON = "LON";
	public static String TAG_NAME = "name";
	// 定位相关
	private LocationClient mLocClient;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Set to false by MyLocationListenner after its first fix, so only that fix reframes the
	 * camera.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Markers kept in the same order as lats, lons and names; the click handler relies on that
	 * order to find a marker's name.
	 */
	private ArrayList<Marker> markers;
	private String lat;
	private String lon;
	private String[] lats;
	private String[] lons;
	private String name;
	private String[] names;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.show_address_map_layout);
		lat = getIntent().getStringExtra(TAG_LAT);
		lon = getIntent().getStringExtra(TAG_LON);
		name = getIntent().getStringExtra(TAG_NAME);
		// Any missing or empty extra ends the activity. For example LAT "31.2;31.3", LON
		// "121.4;121.5" and name "A;B" give two points; String.split drops trailing empty entries,
		// so "A;B;" still counts as two names.
		if(!TextUtils.isEmpty(lat)&&!TextUtils.isEmpty(lon)&&!TextUtils.isEmpty(name)){
			lats = lat.split(";");
			lons = lon.split(";");
			names = name.split(";");
			// split never returns null, so the real test is that the three counts agree; a name
			// list one short of the coordinates ends here.
			if(lats != null && lons != null && lats.length == lons.length && names != null && names.length == lats.length){
				init();
			}else{
				showShortToast("坐标数据错误");
				this.finish();
			}
		}else{
			showShortToast("坐标数据错误");
			this.finish();
		}
	}

	private void init(){
		markers = new ArrayList<Marker>();
		titleInit("位置");
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// When a user position is stored it becomes the first centre at zoom 13; the bounds
		// animation at the end of init is issued after it.
		if(!TextUtils.isEmpty(baseBtApp.accountManager.getUserLat())&&!TextUtils.isEmpty(baseBtApp.accountManager.getUserLon())){
			double lat = Double.parseDouble(baseBtApp.accountManager.getUserLat());
			double lon = Double.parseDouble(baseBtApp.accountManager.getUserLon());
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 13.0f));
		}else{
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(13.0f));
		}
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				// Only a drag hides the popup; taps and other touch actions leave it open.
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					mBaiduMap.hideInfoWindow();
				}
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Markers are matched by reference, and i also indexes names because the markers
				// were added in coordinate-list order.
				for(int i = 0;i < markers.size();i++){
					if(marker == markers.get(i)){
						Button button = new Button(getApplicationContext());
						button.setBackgroundResource(R.drawable.popup);
						button.setText(names[i]);
						button.setTextColor(getResources().getColor(R.color.gray));
						button.setPadding(10, 0, 10, 0);
						
						InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener(){
							@Override
							public void onInfoWindowClick() {
									mBaiduMap.hideInfoWindow();
									return;
								
							}
                        };
                        
						LatLng ll = marker.getPosition();
						// The popup is the button drawn into a bitmap and anchored at the marker
						// with a y offset of -47; clicking the popup only hides it.
						InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				}
				// Returning true marks every marker click as handled, whether or not a marker
				// matched.
				return true;
			}
		});
		for (int i = 0; i < lats.length; i++) {
			LatLng point = new LatLng(Double.parseDouble(lats[i]), Double.parseDouble(lons[i]));
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
			markers.add((Marker) mBaiduMap.addOverlay(option));
		}

		// The bounds include every point, so two points are both framed; the strings are parsed
		// again rather than read back from the markers.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < lats.length; i++) {
        	LatLng latLng = new LatLng(Double.parseDouble(lats[i]), Double.parseDouble(lons[i]));
        	builder.include(latLng);
        }
        LatLngBounds bounds = builder.build();
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngBounds(bounds);
        mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		if (mMapView != null)
			mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时必须调用mMapView. onResume ()
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Rebuilds the my-location overlay from each fix, using a fixed direction of 100; on the
		 * first fix only, it reframes the camera to cover the device position together with every
		 * point from the intent.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				builder.include(ll);
		        for (int i = 0; i < lats.length; i++) {
		        	LatLng latLng = new LatLng(Double.parseDouble(lats[i]), Double.parseDouble(lons[i]));
		        	builder.include(latLng);
		        }
		        LatLngBounds bounds = builder.build();
		        MapStatusUpdate u = MapStatusUpdateFactory
		                .newLatLngBounds(bounds);
		        mBaiduMap.animateMapStatus(u);
			}
		}
	}

}

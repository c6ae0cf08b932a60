/*
 * Wraps a Baidu LocationClient that, once started, delivers one fix and then stops. getCityName
 * and getLocation each store a listener and start the client. onReceiveLocation then hands the
 * city name or the whole location to the stored listeners. When the fix names a city, it also
 * saves latitude and longitude in the app's AccountManager.
 */
package com.galnovik.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galnovik.base.BaseActivity;
import com.galnovik.manager.AccountManager;

public class GalnovikLocation implements BDLocationListener {

	private CityNameListener cityNameListener;
	
	private GetLocationListener listener;
	
	Context context;
	
	public interface CityNameListener{
		void getName(String city);
	}

	public interface GetLocationListener{
		void getLocation(BDLocation reLocation);
	}
	public GalnovikLocation(Context context){
		this.context=context;
		
		mLocationClient = new LocationClient(context.getApplicationContext()); // 声明LocationClient类

		mLocationClient.registerLocationListener(this); // 注册监听函数

		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度

		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms

		// Address data must be requested here, or getCity would have no city to return to
		// getCityName's listener.
		option.setIsNeedAddress(true);

		option.setNeedDeviceDirect(true);

		mLocationClient.setLocOption(option);
	}
	
	
	public void getCityName(CityNameListener cityNameListener){
		this.cityNameListener=cityNameListener;
		mLocationClient.start();
	}
	
	public void getLocation(GetLocationListener listener){
		this.listener=listener;
		mLocationClient.start();
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null)
			return;
		StringBuffer sb = new StringBuffer(256);
		sb.append("time : ");
		sb.append(location.getTime());
		sb.append("\nerror code : ");
		sb.append(location.getLocType());
		sb.append("\nlatitude : ");
		sb.append(location.getLatitude());
		sb.append("\nlontitude : ");
		sb.append(location.getLongitude());
		sb.append("\nradius : ");
		sb.append(location.getRadius());
		if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
			sb.append("\nspeed : ");
			sb.append(location.getSpeed());
			sb.append("\nsatellite : ");
			sb.append(location.getSatelliteNumber());
		} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());// 位置
		}
		// Stops after the first fix; each later getCityName or getLocation call starts the client
		// again.
		mLocationClient.stop();
		
		if(cityNameListener!=null){
			String city=location.getCity();
			// An empty city is replaced by a fixed message, so the listener gets text either way.
			if(TextUtils.isEmpty(city)){
				city="无法获取位置信息";
			}
			cityNameListener.getName(city);
			// The city listener is cleared after one answer, while the location listener stays set
			// and also hears fixes from later starts.
			cityNameListener=null;
		}
		
		if(listener!=null){
			listener.getLocation(location);
		}
		
		// Coordinates are saved only when the fix carries a city, and the cast requires the
		// constructor's context to be a BaseActivity.
		if(!TextUtils.isEmpty(location.getCity())){
			BaseActivity activity = (BaseActivity) context;
			AccountManager accountManager = activity.getBaseBtApp().accountManager;
			accountManager.setUserLat("" + location.getLatitude());
			accountManager.setUserLon("" + location.getLongitude());
		}
		
	}
	
	
	
	/**
	 * Its null initializer runs before the constructor body, so the client created there is kept.
	 */
	private LocationClient mLocationClient = null;

	
}

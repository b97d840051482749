/*
 * Shows one or more delivery-centre positions as markers on a Baidu map while also tracking the
 * device's own position on the same map. On create, the SDK is initialised, the map and location
 * layer are configured, and a location client is started. Then the "location" intent extra is
 * split into coordinate pairs, and each pair is passed to setMapMark. Each location fix updates
 * the my-location layer and the shared city/lat/lon/address fields, and only the first fix
 * recentres the map. The lifecycle methods forward to the MapView, and onDestroy stops the
 * location client and nulls mMapView so that late fixes are ignored.
 */
package com.jaldalia.pocketlogistics.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOvelray;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.jaldalia.pocketlogistics.R;
import com.jaldalia.pocketlogistics.base.BaseActivity;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能:在地图上显示配送中心位置
 */
public class CompanyLocation<OnItemClickListener>
		extends
			BaseActivity
		implements
			BaiduMap.OnMapClickListener,
			OnGetGeoCoderResultListener {

	private SimpleAdapter adapter;
	private HeaderView herderView;

	private int screenHeight;// 屏幕的高度
	private LinearLayout listLl;
	private int historyHeight;

	int nodeIndex = -2;
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	boolean useDefaultIcon = false;
	private ImageView jtImg;
	private LinearLayout historyL;
	private ImageView line;
	private View viewCache = null;
	MapView mMapView = null;
	/**
	 * 将一个Marker按给定的经纬度显示到地图上
	 * 
	 * @param log
	 *            表示经度，lat表示纬度
	 */
	private void setMapMark(String log, String lat) {
		// Logs the raw strings before parsing, so a pair that fails to parse can still be seen in
		// the log.
		Log.d("PocketLogistics", log + "," + lat);
		// A non-numeric value throws NumberFormatException, which is caught here; only this marker
		// is skipped, and the caller's loop goes on to the next pair.
		try {
			// 将经纬度 转成double型
			LatLng point = new LatLng(Double.parseDouble(lat),
					Double.parseDouble(log));
			// Takes the map from the view again, so the method relies on mMapView having been set
			// in onCreate_ first.
			mBaidumap = mMapView.getMap();
			// The map jumps to the point and is then animated to the same point; with several
			// pairs, the last valid one ends up as the map centre.
			mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marka);
			OverlayOptions option = new MarkerOptions().position(point).icon(
					bitmap);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
			mBaidumap.animateMapStatus(u);
			// Each call adds another marker, and nothing in this class removes them, so markers
			// accumulate.
			mBaidumap.addOverlay(option);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("PocketLogistics", e.toString());
		}
	}

	BaiduMap mBaidumap = null;
	RoutePlanSearch mSearch = null;
	GeoCoder geoCoder = null;
	List<Map<String, String>> listOrdLca;
	/**
	 * 对地图事件的消息响应
	 */
	@Override
	public void onMapClick(LatLng point) {
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in onCreate_ before the client is started.
	 */
	public CompanyLocation<OnItemClickListener>.MyLocationListenner myListener = new MyLocationListenner();

	private MyLocationConfigeration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker = null;
	/**
	 * Cleared by the first accepted fix, so later fixes move the location dot but never recentre
	 * the map.
	 */
	boolean isFirstLoc = true;

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The heading is fixed at 100 rather than read from the fix; device direction is also
			// switched off in the client options.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaidumap.setMyLocationData(locData);
			Log.d("jaldalia", "定位信息 ： " + location.getAddrStr() + ","
					+ location.getStreet() + "," + location.getCity() + ","
					+ location.getLatitude());
			// These fields are overwritten on every fix, which arrives about every 4000 ms.
			city = location.getCity();
			lon = location.getLongitude();
			lat = location.getLatitude();
			address = location.getStreet();
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// 将定位位置设置在地图中心，缩放比例未设置
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaidumap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 定位相关
	String city = "成都";
	// 当前的经纬度
	private double lat = 0;
	private double lon = 0;
	private String address = "我的位置";
	ListView lvLocation;
	private Map<String, String> map;
	private List<Map<String, String>> maps;
	int pageSize = 15;// 每页加载时候加载的数目15个
	int pageNum = 1;// 代表当前的页面
	boolean isLoadMore = false;// 是否需要刷新
	@Override
	protected void onCreate_(Bundle savedInstanceState) {
		// Runs before setContentView because the inflated layout contains a MapView, and the Baidu
		// SDK must be initialised before one is created.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_daohang);

		WindowManager wm = (WindowManager) getBaseContext()
				.getSystemService("window");
		screenHeight = wm.getDefaultDisplay().getHeight();

		herderView = (HeaderView) findViewById(R.id.header);
		herderView
				.setCenterText(getResources().getString(R.string.company_trace));
		herderView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.map);

		mBaidumap = mMapView.getMap();
		mCurrentMode = MyLocationConfigeration.LocationMode.NORMAL;

		// NORMAL mode does not move the map when the location changes; mCurrentMarker is still
		// null at this point.
		mBaidumap.setMyLocationConfigeration(new MyLocationConfigeration(
				mCurrentMode, true, mCurrentMarker));
		mBaidumap.setOnMapClickListener(this);

		// 初始化搜索模块
		mSearch = RoutePlanSearch.newInstance();

		// 开启定位图层
		mBaidumap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Fixes arrive in bd09ll, Baidu's latitude/longitude system; the intent coordinates are
		// passed to LatLng unconverted, so they are treated as the same system.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A non-zero scan span makes the client report fixes repeatedly, here every 4000 ms,
		// instead of only once.
		option.setScanSpan(4000);
		option.setNeedDeviceDirect(false);// 可选，是否需要设备方向结果
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		maps = new ArrayList<Map<String, String>>();

		// 取出intent中存储的配送中心位置
		location = getIntent().getStringExtra("location");
		String[] locationStr = location.split("@");
		Log.i("aaa", "配送中心地址" + location);
		if (locationStr != null && locationStr.length > 0) {
			for (int i = 0; i < locationStr.length; i++) {
				// An entry without a comma is skipped; element 0 is the longitude and element 1 the latitude.
				String[] logAndLatStr = locationStr[i].split(",");
				if (logAndLatStr.length > 1)
					setMapMark(logAndLatStr[0], logAndLatStr[1]);
			}
		} else {
			// 取不到数据
			makeText(this, "抱歉，未能找到结果");
		}

	}

	private String location;
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A missing result or any error code shows a toast and leaves city unchanged.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Stores the full formatted address in city, not just the city name.
		city = result.getAddress();
		Log.d("jaldalia", result.getAddress());
		Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG).show();
	}

	/**
	 * 自定义驾车路线覆盖物的起点和终点图标
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOvelray {
		/**
		 * Draws a driving route on the given map; only the start and end icons are overridden.
		 */
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// With useDefaultIcon at its initial false, this returns null, and so does
			// getTerminalMarker.
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}
	@Override
	public void onPause() {
		// Each lifecycle call is forwarded to the MapView so that it can pause and resume its
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		mSearch.destroy();
		// 关闭定位图层
		mBaidumap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view makes onReceiveLocation return early for any fix that is already in
		// flight.
		mMapView = null;
		super.onDestroy();
	}
}

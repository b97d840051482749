/*
 * Shows where one order's goods are on a Baidu map. Setup initializes the map SDK and layout and
 * starts a location client that reports the device position about every 4000 ms. It also starts a
 * background request for the order's GPS records, using the order number taken from the launching
 * intent and kept in orderNo. The same request runs again on the first location fix and on each
 * tap of the trace button. Each response is parsed into a list of maps, and the first record's
 * coordinates are centred and marked on the map.
 */
package com.jaldalia.pocketlogistics.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.jaldalia.pocketlogistics.entity.GoodsInfo;
import com.jaldalia.pocketlogistics.model.LocationListJsonReader;
import com.jaldalia.pocketlogistics.utils.RoundDialog;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;
import com.jaldalia.pocketlogistics.view.HeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the map's click listener in onCreate_, and both map-click callbacks below
 * leave clicks unhandled.
 */
public class DaoHangActivity<OnItemClickListener> extends BaseActivity implements BaiduMap.OnMapClickListener,
        OnGetGeoCoderResultListener {

    private HeaderView herderView;
    private SimpleAdapter adapter;
    private LinearLayout listLl;
    private LinearLayout historyL;
    private ImageView line;
    private int screenHeight;
    private ImageView jtImg;
    private int historyHeight;
    private EditText orderEd;
    private Button traceBtn;
    int nodeIndex = -2;
    RouteLine route = null;
    OverlayManager routeOverlay = null;
    /**
     * Read by MyDrivingRouteOverlay, whose start and end marker getters return null while this is
     * false.
     */
    boolean useDefaultIcon = false;
    private View viewCache = null;
    MapView mMapView = null;
    BaiduMap mBaidumap = null;
    RoutePlanSearch mSearch = null;
    GeoCoder geoCoder = null;
    LocationClient mLocClient;
    List<Map<String, String>> listOrdLca;
    /**
     * Cleared on the first fix, so the recentring and the extra order fetch in MyLocationListenner
     * run only once.
     */
    boolean isFirstLoc = true;// 是否首次定位
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfigeration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker = null;
    /**
     * city, lat, lon and address start with these values and are overwritten by every location
     * callback; city is also overwritten by a successful reverse geocode.
     */
    String city="成都";
    private double lat=0;
    private double lon=0;
    private String address="我的位置";
    /**
     * Sent as the pagesize and pagenum query parameters; nothing here changes them, so each
     * request asks for page 1 with 15 records.
     */
    int pageSize=15;
    int pageNum=1;
    boolean isLoadMore=false;
    /**
     * Replaced in onCreate_ by the intent extra; if that extra is absent, getStringExtra yields
     * null and String.format writes "null" into the query.
     */
    private String orderNo="";
    @Override
    protected void onCreate_(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, so the activity stays open with
        // only the parts initialized before the failure.
        try {
            // Must run before setContentView, because the layout holds a MapView and the SDK has
            // to be initialized before that view is inflated.
            SDKInitializer.initialize(getApplicationContext());
            setContentView(R.layout.activity_daohang);
            //获得屏幕高
            WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
            // Kept so the history panel can be opened to half the screen height.
            screenHeight = wm.getDefaultDisplay().getHeight();
            herderView = (HeaderView) findViewById(R.id.header);
            herderView.setCenterText(getResources().getString(R.string.order_trace));
            herderView.setBackLnOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            // 地图初始化
            mMapView = (MapView) findViewById(R.id.map);
            mBaidumap = mMapView.getMap();
            // 定位图层显示方式
            mCurrentMode = MyLocationConfigeration.LocationMode.NORMAL;
            // A null marker makes the layer use the SDK's default location icon.
            mBaidumap.setMyLocationConfigeration(new MyLocationConfigeration(
                    mCurrentMode, true, mCurrentMarker));
            mBaidumap.setOnMapClickListener(this);
            mSearch = RoutePlanSearch.newInstance();
            // 开启定位图层
            mBaidumap.setMyLocationEnabled(true);
            // 定位初始化
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll returns coordinates in the same system the Baidu map draws, and a 4000 ms
            // scan span makes onReceiveLocation fire repeatedly rather than once.
            option.setCoorType("bd09ll");
            option.setScanSpan(4000);
            option.setNeedDeviceDirect(false);
            option.setIsNeedAddress(true);
            mLocClient.setLocOption(option);
            mLocClient.start();
            orderEd=(EditText) findViewById(R.id.order_num_edit);
            traceBtn=(Button) findViewById(R.id.trace_btn);
            traceBtn.setOnClickListener(traceClickListener);
            maps = new ArrayList<Map<String, String>>();
            orderNo=getIntent().getStringExtra(GoodsInfo.ORDER_NO);
            // The first fetch starts at once, without waiting for a location fix.
            new getOrderLocation().execute(orderNo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Toggles the history panel only while maps has entries. Hidden list: the panel grows to half
     * the screen, e.g. 1920 px gives 960. Visible list: the panel shrinks to 1.5 times the header
     * height, e.g. 100 px gives 150. historyHeight is reread from the header each time.
     */
    View.OnClickListener historyLOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup.LayoutParams lp = listLl.getLayoutParams();
            ViewGroup.LayoutParams lp1 = historyL.getLayoutParams();
            historyHeight=lp1.height;
            if(maps.size()>0){
                if(lvLocation.getVisibility()==View.GONE){
                    lp.height = screenHeight/2;
                    lp1.height=historyHeight;
                    lvLocation.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    jtImg.setBackgroundResource(R.drawable.down_jt);
                }else if(lvLocation.getVisibility()==View.VISIBLE){
                    // Math.round on a double returns a long, hence the int cast.
                    lp.height= (int) Math.round(historyHeight*1.5);
                    lp1.height=historyHeight;
                    jtImg.setBackgroundResource(R.drawable.up_jt);
                    line.setVisibility(View.GONE);
                    lvLocation.setVisibility(View.GONE);
                }
            }
        }
    };
    View.OnClickListener traceClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            Log.i("aaa", "获得位置");
          // The text typed into orderEd is not read; the request reuses the orderNo from the
          // intent.
          getOrderLocation();
        }
    };
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes longitude first, matching the (log, lat) parameter order of setMapMark.
            setMapMark(maps.get(position).get("lon"), maps.get(position).get("lat"));
        }
    };
    private void getOrderLocation(){
        // Builds a new task each call, because an AsyncTask instance can be executed only once.
        new getOrderLocation().execute(orderNo);
    }
    ListView lvLocation;
    private List<Map<String, String>> maps;
    private Map<String, String> map;
    /**
     * Parses the two strings into a LatLng (latitude first) and centres on it. A null or
     * non-numeric value throws while parsing and is only logged, so no marker is drawn.
     */
    private void setMapMark(String log,String lat){
        Log.d("PocketLogistics", log + "," + lat);
        try{
            LatLng point = new LatLng(Double.parseDouble(lat), Double.parseDouble(log));
            mBaidumap=mMapView.getMap();
            mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_marka);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(bitmap);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            Log.i("aaa","重新显示位置");
            // The map was already set to this point above; the animation moves to the same place.
            mBaidumap.animateMapStatus(u);
            Log.i("aaa","重新显示位置option:"+log+","+lat);
            //在地图上添加Marker，并显示
            mBaidumap.addOverlay(option);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("PocketLogistics", e.toString());
        }
    }
    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Feeds each fix to the map's location layer and stores city, coordinates and street for
         * later use.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The direction is fixed at 100 degrees rather than taken from the device's heading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 方向，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaidumap.setMyLocationData(locData);
            Log.d("jaldalia", "定位信息 ： " + location.getAddrStr() + ","
                    + location.getStreet() + "," + location.getCity() + ","
                    + location.getLatitude());
            city = location.getCity();
            lon = location.getLongitude();
            lat = location.getLatitude();
            address = location.getStreet();
            // On the first fix the map moves to the user and the order is fetched again. That
            // fetch then moves the map on to the order's position.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaidumap.animateMapStatus(u);
                getOrderLocation();  //获取地图上的订单位置
            }
        }
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code only shows a toast; on success the full address string
        // is stored in city, not just the city name.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        city = result.getAddress();
        Log.d("jaldalia", result.getAddress());
        Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG)
                .show();
    }
    @Override
    public void onMapClick(LatLng latLng) {

    }
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves the POI click for the map to handle.
        return false;
    }
    /**
     * 定位联网任务
     */
    private class getOrderLocation extends
            AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The value returned here is the server's response body, not a URL; onPostExecute
            // treats null as a network failure.
            String url = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=getgpsinfo&pagenum=%s&pagesize=%s&orderno=%s",
                    pageNum+"", pageSize+"",params[0]));
            return url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and cancelled at the start of onPostExecute.
            RoundDialog.showRoundProcessDialog(DaoHangActivity.this);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            RoundDialog.cancelRoundDialog();
            Log.i("aaa", "订单地图位置请求结果:" + s);
            if (s != null) {
                listOrdLca = new ArrayList<Map<String, String>>();
                // The reader fills and returns the list; the fresh list on the line above is what
                // it receives.
                listOrdLca = new LocationListJsonReader().LocationJsonToMaps(s,
                        DaoHangActivity.this, listOrdLca);
                try{
                    // Only the first record is plotted, and only if both Longitude and Latitude
                    // are present. With ten records, only index 0 is marked.
                    if(listOrdLca!=null&&listOrdLca.size()>0&&listOrdLca.get(0).get("Longitude")!=null&&listOrdLca.get(0).get("Latitude")!=null){
                        Log.i("aaa", "订单地图位置Longitude:" + listOrdLca.get(0).get("Longitude"));
                        Log.i("aaa", "订单地图位置Latitude:" + listOrdLca.get(0).get("Latitude"));
                        Log.i("aaa","调用重新显示位置");
                        setMapMark(listOrdLca.get(0).get("Longitude"),listOrdLca.get(0).get("Latitude"));
                    }else{
                        makeText(DaoHangActivity.this,"非常抱歉，未获取到货物相关定位信息!");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                makeText(DaoHangActivity.this,
                        getResources().getString(R.string.please_check_net_work));
            }
        }
    }
    /**
     * 定制RouteOverly
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOvelray {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * Returns the icon_st marker only when useDefaultIcon is true, otherwise null;
         * getTerminalMarker does the same with icon_en.
         */
        @Override
        public BitmapDescriptor getStartMarker() {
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
        // The map view is paused before the superclass, and resumed before it in onResume.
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
        // Stops location updates before tearing down the map. mMapView is then set to null, so a
        // late onReceiveLocation call returns early instead of touching a destroyed view.
        mLocClient.stop();
        mSearch.destroy();
        mBaidumap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}

/*
 * Runs in the background and keeps reporting the device position for the user's orders that are in
 * transport. Each start launches a worker thread. Every ten minutes it fetches those orders, joins
 * their order numbers and posts to a Handler that starts the Baidu location client. Each location
 * fix stores coordinates and street in shared fields and starts an upload task, and a success code
 * from the server stops the client again. On destroy the loop is flagged to stop and the service
 * schedules its own restart ten seconds later.
 */
package com.jaldalia.pocketlogistics.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.jaldalia.pocketlogistics.entity.TruckInfo;
import com.jaldalia.pocketlogistics.model.TransportingOrderJsonReader;
import com.jaldalia.pocketlogistics.utils.ConstantUtil;
import com.jaldalia.pocketlogistics.utils.PreferencesUtil;
import com.jaldalia.pocketlogistics.utils.UrlAcess;
import com.jaldalia.pocketlogistics.utils.UrlConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class MyLocationService extends Service {
	//android的线程类
	private MyThread th;   
	/**
	 * Last response of the order query, written by the worker thread on every loop.
	 */
	private String result;
	/**
	 * 定位对象
	 */
	private LocationClient mLocClient;
	//是否停止线程的标识
	private boolean isStop = false;
	// 定位相关
	private String city = "成都";
	/**
	 * Until the first fix arrives, lat, lon and address keep these defaults, and the upload task
	 * reads whatever values are current.
	 */
	private double lat = 0;
	private double lon = 0;
	private String address = "我的位置";
	/**
	 * Comma-joined order numbers, built by the worker thread and read by AddLocation when it
	 * builds the upload URL.
	 */
	private String order = "";
	//定义一个ActivityManager类的变量
	private ActivityManager activityManager;
	//定义String类型变量packageName
	private String packageName;
	
	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("aaa","开起服务onStartCommand");
		//实例化
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		packageName = getPackageName();//获取包名
		Log.v(ConstantUtil.TAG, "启动服务");
		// The worker calls isAppOnForeground, which reads activityManager and packageName, so both
		// are assigned before the thread starts.
		th = new MyThread();
		Thread t = new Thread(th);
		t.start();
		return super.onStartCommand(intent, flags, startId);
	}


	/**
	 * 线程实现类
	 *
	 */
	private class MyThread implements Runnable {
		/**
		 * The loop checks this flag and isStop only at the top of each pass, so a stop request
		 * takes effect only after the current ten-minute sleep ends.
		 */
		public boolean flag = true;
		@Override
		public void run() {
			while (flag && isStop == false) {
				Log.i("aaa","线程启动");
				try {
					if (isAppOnForeground())
						Log.v(ConstantUtil.TAG, "前台运行");
					else
						Log.v(ConstantUtil.TAG, "后台运行");
					
					//获取运输中的订单数据
					result = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=getorderinfotransport&userid=%s", PreferencesUtil.getString("ID", "")));
					Log.i("aaa","result" + result);
					// A null response skips parsing and goes straight to the sleep, so no location
					// is requested on that pass.
					if (result != null) {
						List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
						Log.i("aaa","maps2：");
						maps = new TransportingOrderJsonReader().TransportingOrderToMaps(result, MyLocationService.this, maps);
						Log.i("aaa","mapssize：" + maps.size());
						if (maps != null && maps.size() > 0) {
							order = "";
							for (int i = 0; i < maps.size(); i++) {
								order += "," + maps.get(i).get(TruckInfo.ORDER_NUM);
							}
							// Each number gets a leading comma, so the first character is dropped:
							// orders A1 and B2 give ",A1,B2", which becomes "A1,B2".
							order = order.substring(1, order.length());
							Log.i(ConstantUtil.TAG, "orderNums:" + order);
							Log.i("aaa","handler发消息调用开始获得位置的方法");
							//这里发消息调用开始获得位置的方法
							Log.i("aaa","发送位置");
							Log.i("aaa","order:" + order);
							// Sending a message to the Handler runs getLocation on the Handler's
							// thread instead of this worker thread.
							handler.sendEmptyMessage(0);
						} else {
							// With no orders, order keeps its previous value and nothing is
							// requested or uploaded.
							Log.i(ConstantUtil.TAG, "orderNums:" + order);
						}
					}
					//在这里睡眠10分钟
					Thread.sleep(10 * 60 * 1000);
				}catch(Exception e){
					// Any failure, such as network, parsing or interruption, is followed by
					// another ten-minute sleep before the next attempt.
					e.printStackTrace();
					try {
						//在这里再睡眠10分钟
						Thread.sleep(10 * 60 * 1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}

		}

		/**
		 * 停止线程的方法
		 */
		public synchronized void shutDownThread() {
			// This only clears the flag, and the running loop sees it on its next check.
			this.flag = false;
		}
	}


	/**
	 * 异步任务，上传订单位置
	 *
	 */
	private class AddLocation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The doubles are formatted with %s, so they appear as Double.toString text, and all
			// four fields are read at the moment the task runs.
			String result = UrlAcess.communication_get(String.format(UrlConst.TEST_SERVER + "api.ashx?action=addgpsinfo&orderno=%s&longitude=%s&latitude=%s&position=%s", order,
					lon, lat, address));
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// The response is XML, converted to JSON and read along root, then head, then
					// code, where a code of 1 means the upload succeeded.
					String root = XML.toJSONObject(result).getString("root");
					String head = new JSONObject(root).getString("head");
					if (new JSONObject(head).getInt("code") == 1) {
						//发送位置成功，关闭定位功能
						endGetLocation();
						Log.i(ConstantUtil.TAG, "ADD_TRANSPORT_ORDER_LOCATION success");
					} else {
						Log.i(ConstantUtil.TAG, "ADD_TRANSPORT_ORDER_LOCATION failed");
					}
				} catch (JSONException e) {
					// After a malformed response the location client is left running.
					Log.i(ConstantUtil.TAG, e.toString());
				}
			} else {
				Log.i(ConstantUtil.TAG, "result is null");
			}
		}

	}

	/**
	 * 开始定位方法
	 */
	public void getLocation() {
		// The earlier client is stopped before the field is replaced, so a new cycle does not
		// leave an older client reporting.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this); // 初始化定位
		MyLocationService.MyLocationListenner myListener = new MyLocationService.MyLocationListenner(); // 初始化定位监听器
		mLocClient.registerLocationListener(myListener); // 注册定位监听器
		LocationClientOption option = new LocationClientOption(); // 定义定位参数
		option.setOpenGps(true); // 打开GPS
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		Log.i("aaa","开始获得位置");
		option.setScanSpan(10 * 60 * 1000); // 设置发起定位请求的间隔时间为10分钟
		option.setLocationNotify(true); // 是否GPS有效时按照1S/1次频率输出GPS结果
		option.setNeedDeviceDirect(false); // 必要参数，返回结果是否包含手机方向
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option); // 设置定位参数
		mLocClient.start(); // 启动定位SDK
	}


	/**
	 * 停止获取定位信息
	 */
	public void endGetLocation() {
		// This relies on mLocClient being set, which holds because it is only reached after
		// getLocation created a client.
		mLocClient.stop(); // 关闭定位SDK
	}

	/**
	 *
	 * @category 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// 没有定位结果时不处理
			if (location == null)
				return;
			new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			Log.d(ConstantUtil.TAG, "定位信息 ： " + location.getAddrStr() + ","
					+ location.getStreet() + "," + location.getCity() + ","
					+ location.getLatitude());
			// The shared fields are overwritten before the upload task starts, so the task sends
			// this fix.
			city = location.getCity();
			lon = location.getLongitude();
			lat = location.getLatitude();
			address = location.getStreet();
			Log.i("aaa","开始发送位置");
			// Every fix the client delivers starts one upload task.
			new MyLocationService.AddLocation().execute();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}


	/**
	 * Created during field initialisation with the no-argument constructor, so it is bound to the
	 * looper of the thread that creates the service, and it ignores the message content.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getLocation();
		}

	};


	/**
	 * 判断程序启动状态方法（前台或者后台）
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Returns true only when a running process has this app's package name and foreground
		// importance, and returns false when the process list is null.
		boolean isForeground = false;
		//获取进程信息
		List<ActivityManager.RunningAppProcessInfo>  runningAppProcesses = activityManager.getRunningAppProcesses();
			if (runningAppProcesses!=null) {
				//遍历进程信息
				for(ActivityManager.RunningAppProcessInfo appProcess :runningAppProcesses){
					// importance该进程的重要程度分为几个级别，数值越低就越重要。IMPORTANCE_FOREGROUND是应用程序在前台时候的重要程度；
					if(appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ){
						isForeground = true;
						break;
					}
				}
			}
		return isForeground;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(ConstantUtil.TAG, "终止服务");
		// Both stop signals are set and the location client is stopped before the restart is
		// scheduled.
		th.shutDownThread();
		isStop = true;
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// 重启自己
		final Intent intent = new Intent(getApplicationContext(), MyLocationService.class);
		// The restart Intent is posted to the Handler with a delay of 10000 ms, so the service
		// starts itself again about ten seconds after being destroyed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getApplicationContext().startService(intent);
			}
		}, 10000);
	}

}

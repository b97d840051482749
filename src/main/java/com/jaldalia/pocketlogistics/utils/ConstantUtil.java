/*
 * Holds app-wide constants: the log tag, user role and vehicle relation codes as strings, bidding
 * states and fragment indexes as ints, and image and category type codes. It also holds preference
 * keys and a photo directory. Role codes are strings, so callers compare them as text. Bidding
 * states and fragment indexes are ints.
 */
package com.jaldalia.pocketlogistics.utils;

import android.os.Environment;

import java.io.File;

/**
 * 项目名：PocketLogistics
 * 包名：com.jaldalia.pocketlogistics.utils
 */
public class ConstantUtil {
	// 日志TAG标志
	public static final String TAG = "PocketLogistics";
	//货主
	public static final String GOODS_OWNER = "1";
	//货车主
	public static final String TRUCK_OWENR = "2";
	// 公司
	public static final String COMPANY = "3";
	//直营车辆
	public static final String RELATIONOFCOMPANY_DIRECTLY = "1";
	//挂靠车辆
	public static final String RELATIONOFCOMPANY_GUAKAO = "2";

	/**
	 * The bidding states run from 1 to 3 in the order bidding, bid won, bidding finished.
	 */
	public static final int BIDDING = 1;

	public static final int BIDING_SUCCESS = 2;

	public static final int BIDDING_FINISH = 3;

	/**
	 * 保存数据的文件名
	 */
	public static final String SHAREDPREFERENCE_FILENAME = "LOGCOLUDMOBILE";

	//首页fragment
	public final static int FIRSTPAGE = 0;
	/**
	 * Fragment indexes are 0, 2 and 3, and none of these constants uses 1.
	 */
	public final static int ORDER = 2;
	public final static int ME = 3;
	//行驶证
	public static final int XSZ_TYPE = 2;
	//驾驶证
	public static final int JSZ_TYPE = 1;
	//头像
	public static final int HEADIMG_TYPE = 4;
	//车辆照片
	public static final int TRUCKIMG_TYPE = 5;
	//货物类别
	public static final int GOODS_TYPE = 100;
	//货车类别
	public static final int GOODS_TYPE2 = 101;
	//车辆类别
	public static final int CL_TYPE = 3;

	//时间范围信息，开始时间
	public static final String PREFS_START_TIME = "PREFS_START_TIME";
	public static final String PREFS_END_TIME = "PREFS_END_TIME";

    //极光推送的appkey
	public static final String KEY_APP_KEY = "JPUSH_APPKEY";

	//保存照片的目录
	public static final File PHOTO_PATH_DIR = new File(Environment.getExternalStorageDirectory() + "/jaldalia");

	//照相参数
	public static final String[] items = {"相机", "图库"};

}

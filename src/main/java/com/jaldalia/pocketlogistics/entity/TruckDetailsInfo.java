package com.jaldalia.pocketlogistics.entity;

/**
 * 车辆信息实体类
 */
public class TruckDetailsInfo {
	/** 车辆类型 */
	public static String TRUCK_TYPE = "cllx";
	/** 车辆照片字段 */
	public static String TRUCK_PHOTO = "carPhoto";
	/** 行驶里程 */
	public static String RUN_MILES = "xslc";
	/** 车主姓名 */
	public static String TRUCK_NAME = "realName";
	/** 车牌号码 */
	public static String TRUCK_NUM = "carNumber";
	/** 车辆星数 */
	public static String TRUCK_STAR = "theStar";
	/** 车辆属哪家公司 */
	public static String TRUCK_Company = "CompanyName";
	/** 驾驶证照片 */
	public static String JSZ_PHOTO_PATH = "jsz";
	/** 行驶证照片 */
	public static String XSZ_PHOTO_PATH = "xsz";
	/** 车辆长度 */
	public static String TRUCK_LENGTH = "lenth";
	/** 车辆登记时间 */
	public static String REGIST_TIME = "spsj";
	/** 车辆状态 */
	public static String STATUS = "status";
	/** 认证状态 */
	public static String STATE = "State";
	/** 是否认证 */
	public static String CERTIFICATION = "certification";
	

	
}
